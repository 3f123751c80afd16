package com.evtetec.app.weboffice;

// SignatureAdd的字段iwo的类型，没有调用者
public class WebOffice
	{
	}
