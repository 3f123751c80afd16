/*
 * Saves a document's metadata row for the RecordID request parameter, creating it or replacing it
 * in place. It first looks up a FILEID for that RecordID in DOCUMENT_UNTMP_FILE. It then checks
 * Document for an existing row, which decides between an update that keeps the stored DocumentID
 * and an insert under a new ID. Both statements take the same twelve values and run in one
 * committed write. It reports the result as a string and request attributes.
 */
package com.evtetec.app.weboffice;

import com.evtetec.context.Context;
import com.evtetec.context.ContextFactory;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

	public class DocumentSave
	{
		/**
		 * The two values Save can return; callers compare against these strings.
		 */
		private final String SUCCESS = "success";
		private final String ERROR = "error";

	    /**
	     * Returns "error" if the connection cannot be opened or any query throws. Otherwise it
	     * returns "success" after the committed write and sets sContent and mRecordID as request
	     * attributes.
	     */
	    public String Save()
	    {
	    	Context context = ContextFactory.getContext();
	    	String sContent = "";

	    		  // A missing RecordID becomes "", so every lookup and bound parameter below gets
	    		  // a non-null string.
	    		  String mRecordID = context.getParameter("RecordID");
	    		  if (mRecordID == null) {
	    		    mRecordID = "";
	    		  }
	    		  String isTmp = "";
	    		  String mTemplate = context.getParameter("Template");
	    		  String mSubject = context.getParameter("Subject");
	    		  String mAuthor = context.getParameter("Author");
	    		  String mFileType = context.getParameter("FileType");
	    		  String mHTMLPath = context.getParameter("HTMLPath");
	    		  String isseal = context.getParameter("isseal"); 
	    		  String hasmodel = context.getParameter("hasmodel");
	    		  String mysql;
	    		  // true when the update statement needs the RecordID bound as its 13th parameter
	    		  boolean isUpdate = false;

     //获取出最大的ID
    	int mDocumentId = 0;
    	DBManager DbaObj = new DBManager();
    	if (DbaObj.OpenConnection())
    	{
    		mysql = "SELECT DocumentID,RecordID from  Document Where RecordID=?";
    		try
    		{
    			// If no row matches, isTmp stays "" and that empty string is stored as
    			// UNTMPRECORDID.
    			PreparedStatement query = DbaObj.Conn.prepareStatement("SELECT FILEID from  DOCUMENT_UNTMP_FILE Where RecordID=?");
    			query.setString(1, mRecordID);
    			ResultSet result = query.executeQuery();
    			if (result.next())
    			{
    				 // Turns the integer into its decimal text, e.g. FILEID 7 becomes "7", because
    				 // column 10 is bound with setString.
    				 isTmp = result.getInt("FILEID")+"";
    				result.close();
    			}
    			query.close();
    			query = DbaObj.Conn.prepareStatement(mysql);
    			query.setString(1, mRecordID);
    			 result = query.executeQuery();
    			// An existing row switches mysql to the update and reuses its DocumentID, so the
    			// row keeps its ID.
    			if (result.next())
    			{
    				
    				// 当前DocumentId已存在则执行修改数据库的操作，否则执行插入数据库操作
    				mysql = "update Document set DocumentID=?,RecordID=?,Template=?,Subject=?,Author=?,FileDate=?,FileType=?,HtmlPath=?,"
                       + "Status=?,UNTMPRECORDID=?,isseal=?,hasmodel=? where RecordID=?" ;
    				isUpdate = true;

    					mDocumentId =  result.getInt("DocumentID");
    			}
    			else
    			{
    				mysql = "insert into Document (DocumentID,RecordID,Template,Subject,Author,FileDate,FileType,HtmlPath,"
    				        + "Status,UNTMPRECORDID,isseal,hasmodel) values (?,?,?,?,?,?,?,?,?,?,?,?)";
    			   // A new row takes the ID that DbaObj.GetMaxID returns for Document.DocumentID.
    			   mDocumentId = DbaObj.GetMaxID("Document", "DocumentID");
    			 
    			}
    			result.close();
    			query.close();
    		}
    		catch (Exception e)
    		{
    			// A lookup failure closes the connection and returns before any write is
    			// attempted.
    			System.out.println(e.toString());
    			DbaObj.CloseConnection();
    			return ERROR;
    		}
    		PreparedStatement prestmt = null;
    		try {
                prestmt = DbaObj.Conn.prepareStatement(mysql);
                prestmt.setInt(1, mDocumentId);
                prestmt.setString(2, mRecordID);
                prestmt.setString(3, mTemplate);
                prestmt.setString(4, mSubject);
                prestmt.setString(5, mAuthor);
                prestmt.setDate(6, DbaObj.GetDate());
                prestmt.setString(7, mFileType);
                prestmt.setString(8, mHTMLPath);
                prestmt.setString(9, "READ");
                prestmt.setString(10, isTmp);
                prestmt.setString(11, isseal);
                prestmt.setString(12, hasmodel);
                // Only the update has a WHERE placeholder. For example, RecordID "A1" is bound at
                // positions 2 and 13, so the row is matched by "A1" and rewritten with it.
                if (isUpdate) {
                  prestmt.setString(13, mRecordID);
                }
                // With auto-commit off, the write takes effect only through the explicit commit
                // that follows.
                DbaObj.Conn.setAutoCommit(false);
                prestmt.executeUpdate();
                DbaObj.Conn.commit();
            }
            catch (Exception e)
            {
              e.printStackTrace();
            	System.out.println(e.toString());
            	DbaObj.CloseConnection();
            	return ERROR;
            }
            finally {
              try {
                if (prestmt != null) {
                  prestmt.close();
                }
              } catch (SQLException ee) {
                ee.printStackTrace();
              }
            }
    		// Every error return above closes the connection itself, so this close covers only the
    		// success path.
    		DbaObj.CloseConnection();
    	    }
    	else
    	{
    		 // Without a connection nothing is written and no request attributes are set.
    		 System.out.println("OpenDatabase Error");
    		 return ERROR;
    	}
    	sContent = "保存正文成功。";
    	context.setRequestAttribute("sContent", sContent);
    	context.setRequestAttribute("mRecordID", mRecordID);
		
			return SUCCESS;

	      
	    }
	}
