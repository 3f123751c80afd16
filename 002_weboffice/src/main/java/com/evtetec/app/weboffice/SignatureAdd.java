/*
 * Servlet that creates or edits a named signature record in the Signature table, optionally with
 * an uploaded file body. The SignatureID field read from the multipart request chooses the path:
 * empty means insert, anything else means update of that ID. Each path rejects a MarkName that
 * another row already uses, then writes the row in a committed statement. It then forwards to
 * sigsuccess.jsp with a msg attribute. Per-request state lives in instance fields, so service is
 * synchronized and calls on one instance run one after another.
 */
package com.evtetec.app.weboffice;

import DBstep.iFileUpLoad2000;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SignatureAdd extends HttpServlet
	{      
		/**
		 * Reset at the start of each request. It ends true only when the name check passed and the
		 * write committed.
		 */
		boolean mResult;
		iFileUpLoad2000 FileObj;
		DBManager DbaObj;
		String mUserName;
	 	String mMarkType;
		String mMarkPath;
		int mMarkSize;
		
		/**
		 * ID for the inserted row, taken from DbaObj.GetMaxID before the insert runs.
		 */
		int iSignatureID;
		/**
		 * An empty array when no file is uploaded, so a length-0 stream is bound. Set to null
		 * after a successful commit.
		 */
		private byte[] mMarkBody;
		PreparedStatement prestmt;
		private static final String CONTENT_TYPE = "text/html; charset=GBK";
		private WebOffice iwo;

		@Override
		protected synchronized void service(HttpServletRequest request, HttpServletResponse response)
				throws ServletException, IOException
		{
			// Cleared first because the field still holds the previous request's outcome.
			mResult = false;
			FileObj = new iFileUpLoad2000(request);
			DbaObj = new DBManager();
			String mSignatureID = FileObj.Request("SignatureID");	
			// "".equals(...) is false for null, so a null SignatureID takes the update path.
			if("".equals(mSignatureID)){
				//  新增签名
				insertSigna(request, response);
			}else{
				//  修改签名
				updateSigna(request, response);
			}

		}
		/**
		 * The name check excludes the row's own ID, so saving an unchanged MarkName passes.
		 * Integer.parseInt throws on a non-numeric SignatureID, and the catch leaves the update
		 * unexecuted.
		 */
		private void updateSigna(HttpServletRequest request,
				HttpServletResponse response) {
			String mSignatureID = FileObj.Request("SignatureID");	
	        String mUserName = FileObj.Request("UserName");
	        String mPassword = FileObj.Request("Password");
	        String mMarkName = FileObj.Request("MarkName");
	        // Without a MarkFile the row gets MarkSize 0 and an empty body.
	        if (FileObj.FileName("MarkFile").equalsIgnoreCase(""))
	        {
	          mMarkSize = 0;
	          mMarkBody = new byte[0];
	        }
	        else
	        {
	          mMarkSize = FileObj.FileSize("MarkFile");
	          mMarkType = FileObj.ExtName("MarkFile");
	          mMarkBody = FileObj.FileBody("MarkFile");
	        }
	        if (DbaObj.OpenConnection())
	        {
	          // Matches any other signature already using this MarkName. A hit sets the failure
	          // message and skips the update.
	          String mSql = "select MarkName from Signature where  SignatureID <> ? and MarkName=?";
	          try
	          {
	            PreparedStatement query = DbaObj.Conn.prepareStatement(mSql);
	            query.setInt(1, Integer.parseInt(mSignatureID));
	            query.setString(2, mMarkName);
	            ResultSet result = query.executeQuery();
	            if (result.next())
	            {
	              request.setAttribute("msg", "保存失败，数据库中已存在相同的印签〖" + mMarkName + "〗");
	              this.mResult = false;
	            }
	            else
	            {
	              mSql = "Update Signature Set UserName=?,Password=?,MarkName=?,MarkSize=?,MarkType=?,MarkBody=?  Where SignatureID=?";
	              this.mResult = true;
	            }
	            result.close();
	            query.close();
	          }
	          catch (Exception ee)
	          {
	            System.out.println(ee.toString());
	          }
	          if (this.mResult)
	          {
	            PreparedStatement prestmt = null;
	            try
	            {
	              DbaObj.Conn.setAutoCommit(false);
	              prestmt = DbaObj.Conn.prepareStatement(mSql);
	              prestmt.setString(1, mUserName);
	              prestmt.setString(2, mPassword);
	              prestmt.setString(3, mMarkName);
	              prestmt.setInt(4, mMarkSize);
	              prestmt.setString(5, mMarkType);
	              // The body is streamed with its exact array length, e.g. a 2048-byte upload
	              // binds a stream of length 2048.
	              prestmt.setBinaryStream(6, new ByteArrayInputStream(this.mMarkBody), this.mMarkBody.length);
	              prestmt.setInt(7, Integer.parseInt(mSignatureID));
	              // The statement is closed and the transaction committed only after execute
	              // succeeds. An SQLException skips both and marks the result as failed.
	              prestmt.execute();
	              prestmt.close();
	              DbaObj.Conn.commit();
	              mMarkBody = null;
	              this.mResult = true;
	            }
	            catch (SQLException ee)
	            {
	              System.out.println(ee.toString());
	              mResult = false;
	            }
	          }
	          DbaObj.CloseConnection();
	        }
	        // On failure msg is either the duplicate-name message set above or absent.
	        if (mResult)
	        {
	        	request.setAttribute("msg", "修改成功。");
	      }
	        try {
	            // The request is forwarded on success and on failure alike. Exceptions from the
	            // forward are only printed.
	            request.getRequestDispatcher("/oa/iWebOffice/Signature/sigsuccess.jsp").forward(request, response);
	        } catch (Exception e) {
	          e.printStackTrace();
	        }

		}
		/**
		 * Same flow as updateSigna, but any existing row with this MarkName blocks the save and a
		 * new SignatureID is allocated.
		 */
		private void insertSigna(HttpServletRequest request,
				HttpServletResponse response) {
			
			String mUserName = FileObj.Request("UserName");
	        String mPassword = FileObj.Request("Password");
	        String mMarkName = FileObj.Request("MarkName");
	        if (FileObj.FileName("MarkFile").equalsIgnoreCase(""))
	        {
	          mMarkSize = 0;
	          mMarkBody = new byte[0];
	        }
	        else
	        {
	          mMarkSize = FileObj.FileSize("MarkFile");
	          mMarkType = FileObj.ExtName("MarkFile");
	          mMarkBody = FileObj.FileBody("MarkFile");
	        }
	        if (DbaObj.OpenConnection())
	        {
	          String mSql = "select MarkName from Signature where MarkName=?";
	          try
	          {
	            PreparedStatement query = DbaObj.Conn.prepareStatement(mSql);
	            query.setString(1, mMarkName);
	            ResultSet result = query.executeQuery();
	            if (result.next())
	            {
	              request.setAttribute("msg", "保存失败，数据库中已存在相同的印签〖" + mMarkName + "〗");
	              this.mResult = false;
	            }
	            else
	            {
	              mSql = "Insert Into Signature (SignatureID,UserName,Password,MarkName,MarkSize,MarkType,MarkBody) values (?,?,?,?,?,?,?)";
	              // The ID is fetched only when the name is free, and it is bound as column 1 of
	              // the insert.
	              this.iSignatureID = DbaObj.GetMaxID("Signature", "SignatureID");
	              this.mResult = true;
	            }
	            result.close();
	            query.close();
	          }
	          catch (Exception ee)
	          {
	            System.out.println(ee.toString());
	            // A failed lookup or ID fetch clears mResult, so the insert is not attempted.
	            mResult = false;
	          }
	          if (this.mResult)
	          {
	            PreparedStatement prestmt = null;
	            try
	            {
	              DbaObj.Conn.setAutoCommit(false);
	              prestmt = DbaObj.Conn.prepareStatement(mSql);
	              prestmt.setInt(1, this.iSignatureID);
	              prestmt.setString(2, mUserName);
	              prestmt.setString(3, mPassword);
	              prestmt.setString(4, mMarkName);
	              prestmt.setInt(5, mMarkSize);
	              prestmt.setString(6, mMarkType);
	              // The file body becomes column 7 as a binary stream. When no file was given, a
	              // zero-length stream is bound.
	              prestmt.setBinaryStream(7, new ByteArrayInputStream(this.mMarkBody), this.mMarkBody.length);
	              prestmt.execute();
	              prestmt.close();
	              DbaObj.Conn.commit();
	              mMarkBody = null;
	              this.mResult = true;
	            }
	            catch (SQLException ee)
	            {
	              System.out.println(ee.toString());
	              mResult = false;
	            }
	          }
	          // The connection is closed whether or not the insert ran.
	          DbaObj.CloseConnection();
	        }
	        if (mResult)
	        {
	        	request.setAttribute("msg", "保存成功。");
	      }
	        // Only the insert path sets rs. The boolean outcome is autoboxed to a Boolean for the
	        // JSP.
	        request.setAttribute("rs", mResult);
	        try {
	            request.getRequestDispatcher("/oa/iWebOffice/Signature/sigsuccess.jsp").forward(request, response);
	        } catch (Exception e) {
	          e.printStackTrace();
	        }
	      }
}
