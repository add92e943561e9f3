/*
 * Turns numeric reason and command codes of the ODETTE file transfer protocol into two-digit
 * strings and readable text, and adds small file helpers for temporary paths and window sizing.
 * All methods are static and independent; the only shared state is the lock object a caller passes
 * to createTempFile. The code ranges differ per method: session reasons use 1–12, file reasons use
 * 1–6, 10–20 (plus 21–23 in the extended table) and 99, and abort reasons use their own numbering.
 */
package ZenvaRio;

import java.io.File;

class OdetteReasons
{
    /**
     * Formats a session reason code: 1 to 9 are zero-padded, so 4 gives "04", and 10 to 12 pass
     * through unchanged. Every other value, including 0 and negatives, collapses to "99".
     */
    public static String twoDigitCode(int errorCode)
    {
        String res = "";

        if (errorCode >= 1 && errorCode <= 9)
            res = "0" + errorCode;
        else if (errorCode >= 10 && errorCode <= 12)
            res = "" + errorCode;
        else
            res = "99";

        return res;
    }
    
    /**
     * Caller-supplied text wins whenever it is non-empty; only a null or empty errorText falls
     * back to the fixed table. For example, (4, "") gives "Invalid password." and (4, "Bad login")
     * gives "Bad login".
     */
    public static String reasonOrDefault(int errorCode, String errorText)
    {
        String ret = "";
        if (errorText != null && errorText.length() > 0)
        {
            ret = errorText;
        }
        else
        {
            switch(errorCode)
            {
            case 1:
                ret = "Command not recognised.";
                break;

            case 2:
                ret = "Protocol violation.";
                break;

            case 3:
                ret = "User code not known.";
                break;
                
            case 4:
                ret = "Invalid password.";
                break;
                    
            case 5:
                ret = "Local site emergency close down.";
                break;
                    
            case 6:
                ret = "Command contained invalid data.";
                break;
                    
            case 7:
                ret = "Exchange Buffer size error.";
                break;
                    
            case 8:
                ret = "Resources not available.";
                break;
                    
            case 9:
                ret = "Time out.";
                break;
                    
            case 10:
                ret = "Mode or capabilities incompatible.";
                break;

            case 11:
                ret = "Invalid challenge response.";
                break;
                    
            case 12:
                ret = "Secure authentication requirements incompatible.";
                break;

            // 99 gets the same text as any code outside 1 to 12.
            case 99:
            default:
                ret = "Unspecified Abort code.";
                break;
            }
        }
        
        return ret;
    }
    
    /**
     * Same shape as twoDigitCode, but keyed to the file reason codes that fileErrorText knows.
     * Codes 1 to 6 are padded and 10 to 20 pass through, while 7 to 9 and 21 or above become "99".
     * So 7 gives "99" and 15 gives "15".
     */
    public static String safeTwoDigitCode(int errorCode)
    {
        String res = "";

        try
        {
            if (errorCode >= 1 && errorCode <= 6)
                res = "0" + errorCode;
            else if (errorCode >= 10 && errorCode <= 20)
                res = "" + errorCode;
            else
                res = "99";
        }
        catch (Exception ex)
        {
            res = "99";
        }
        
        return res;
    }
    
    /**
     * Turns a code string back into text by parsing it and looking it up in fileErrorText, so "05"
     * gives "Maximum record length not supported.". A null or empty code is treated as "99". Text
     * that does not parse, such as "X1", is returned unchanged, while a parsed code missing from
     * the table yields an empty string.
     */
    public static String reasonTextForCode(String code)
    {
        String ret = null;
        
        if (code == null || code.length() == 0)
            code = "99";
        
        try
        {
            ret = fileErrorText(Integer.parseInt(code));
            
        }
        catch (Exception ex)
        {
            ret = code;
        }
        
        return ret;
    }
    
    /**
     * Codes 7 to 9, and anything outside 1–6, 10–20 and 99, fall to default and return an empty
     * string rather than a generic message.
     */
    public static String fileErrorText(int errorCode)
    {
        String ret = "";
        
        switch(errorCode)
        {
        case 1:
            ret = "Invalid filename.";
            break;

        case 2:
            ret = "Invalid destination.";
            break;

        case 3:
            ret = "Invalid origin.";
            break;
            
        case 4: 
            ret = "Storage record format not supported.";
            break;
                 
        case 5: 
            ret = "Maximum record length not supported.";
            break;
                    
        case 6:
            ret = "File size is too big.";
            break;

        case 10:
            ret = "Invalid record count.";
            break;

        case 11:
            ret = "Invalid byte count.";
            break;
     
        case 12:
            ret = "Access method failure.";
            break;
                  
        case 13:
            ret = "Duplicate file.";
            break;
            
        case 14:
            ret = "File direction refused.";
            break;

        case 15:
            ret = "Cipher suite not supported.";
            break;

        case 16:
            ret = "Encrypted file not allowed.";
            break;
                    
        case 17:
            ret = "Unencrypted file not allowed.";
            break;

        case 18:
            ret = "Compression not allowed.";
            break;
                    
        case 19:
            ret = "Signed file not allowed.";
            break;
                    
        case 20:
            ret = "Unsigned file not allowed.";
            break;
            
        case 99:
            ret = "Unspecified reason.";
            break;
            
        default:
            break;
        }
        
        return ret;
    }
    
    /**
     * Same table as fileErrorText, with 21 to 23 added for signature, decryption and decompression
     * failures; unknown codes also give an empty string.
     */
    public static String fileErrorTextExtended(int errorCode)
    {
        String ret = "";
        
        switch(errorCode)
        {
        case 1:
            ret = "Invalid filename.";
            break;

        case 2:
            ret = "Invalid destination.";
            break;

        case 3:
            ret = "Invalid origin.";
            break;
            
        case 4: 
            ret = "Storage record format not supported.";
            break;
                 
        case 5: 
            ret = "Maximum record length not supported.";
            break;
                    
        case 6:
            ret = "File size is too big.";
            break;

        case 10:
            ret = "Invalid record count.";
            break;

        case 11:
            ret = "Invalid byte count.";
            break;
     
        case 12:
            ret = "Access method failure.";
            break;
                  
        case 13:
            ret = "Duplicate file.";
            break;
            
        case 14:
            ret = "File direction refused.";
            break;

        case 15:
            ret = "Cipher suite not supported.";
            break;

        case 16:
            ret = "Encrypted file not allowed.";
            break;
                    
        case 17:
            ret = "Unencrypted file not allowed.";
            break;

        case 18:
            ret = "Compression not allowed.";
            break;
                    
        case 19:
            ret = "Signed file not allowed.";
            break;
                    
        case 20:
            ret = "Unsigned file not allowed.";
            break;
            
        case 21:
            ret = "Invalid file signature.";
            break;

        case 22:
            ret = "File decryption failure.";
            break;
                    
        case 23:
            ret = "File decompression failure.";
            break;    
            
        case 99:
            ret = "Unspecified reason.";
            break;
            
        default:
            break;
        }
        
        return ret;
    }

    /**
     * Uses its own numbering, separate from the file reason codes: 11 here means an invalid file
     * name, while fileErrorText gives that text for 1. Unlike the other tables, unknown codes
     * produce a message carrying the number, so 7 gives "Unknown reason(7)".
     */
    public static String abortReasonText(int errorCode)
    {
        String ret = "";
        
        switch(errorCode)
        {
            case 3:
                ret = "User code not known";
                break;

            case 4:
                ret = "Invalid password";
                break;

            // Both 9 and 99 map to unspecified-reason text in this table.
            case 9:
                ret = "Unspecified reason";
                break;     

            case 11:
                ret = "Invalid file name";
                break; 

            case 12:
                ret = "Invalid destination";
                break;

            case 13:
                ret = "Invalid origin";
                break;

            case 14:
                ret = "Invalid storage record format.";
                break;

            case 15:
                ret = "Maximum record length not supported.";
                break;

            case 16:
                ret = "File size too big.";
                break;

            case 20:
                ret = "Invalid record count.";
                break;

            case 21:
                ret = "Invalid byte count.";
                break;

            case 22:
                ret = "Access method failure.";
                break;

            case 23:
                ret = "Duplicate file.";
                break;

            case 24:
                ret = "File direction refused.";
                break;

            case 25:
                ret = "Cipher suite not supported.";
                break;

            case 26:
                ret = "Encrypted file not allowed.";
                break;

            case 27:
                ret = "Unencrypted file not allowed.";
                break;

            case 28:
                ret = "Compression not allowed.";
                break;

            case 29:
                ret = "Signed file not allowed.";
                break;

            case 30:
                ret = "Unsigned file not allowed";
                break;

            case 31:
                ret = "File signature not valid.";
                break;
                
            case 32:
                ret = "File decompression failed.";
                break;
                
            case 33:
                ret = "File decryption failed.";
                break;
                
            case 34:
                ret = "File processing failed.";
                break;
                
            case 35:
                ret = "Not delivered to recipient.";
                break;
                
            case 36:
                ret = "Not acknowledged by recipient.";
                break;
                
            case 50:
                ret = "Transmission stopped by the operator.";
                break;
                
            case 90:
                ret = "File size incompatible with recipient's protocol version.";
                break;
                
            case 99:
                ret = "Unspecified reason.";
                break;
            
            default:
                ret = "Unknown reason(" + errorCode + ")";
                break;
        }
        
        return ret;
    }

    /**
     * Compares the request type exactly, using String.equals: request gives 0, replace gives 1,
     * deliver gives 2, and anything else gives -1. A null argument throws NullPointerException,
     * since equals is called on it.
     */
    public static int certificateCommandCode(String certificateRequestType)
    {
        int ret = -1;
        
        if (certificateRequestType.equals("ODETTE_CERTIFICATE_REQUEST"))
            ret = 0;
        else if (certificateRequestType.equals("ODETTE_CERTIFICATE_REPLACE"))
            ret = 1;
        else if (certificateRequestType.equals("ODETTE_CERTIFICATE_DELIVER"))
            ret = 2;
        
        return ret;
    }
    
    public static String commandName(int commandId)
    {
        // Starts from the decimal id as text, so an unlisted id such as 99 comes back as "99"
        // rather than empty.
        String name = commandId + "";
        switch(commandId)
        {
            case 50:
                name = "SFPA (Start File Positive Answer)";
                break;
            case 51:
                name = "SFNA (Start File Negative Answer)";
                break;
            case 52:
                name = "EFPA (End File Positive Answer)";
                break;
            case 53:
                name = "EFNA (End File Negative Answer)";
                break;                
            case 67:
                name = "CDT (Set Credit)";
                break;
            case 68:
                name = "DATA (Data Exchange Buffer)";
                break;
            case 69:
                name = "EERP (End to End Response)";
                break;
            case 70:
                name = "ESID (End Session)";
                break;
            case 72:
                name = "SFID (Start File)";
                break;
            case 73:
                name = "SSRM (Start Session Ready Message)";
                break;
            case 74:
                name = "SECD (Security Change Direction)";
                break;
            case 78:
                name = "NERP (Negative End Response)";
                break;
            case 80:
                name = "RTR (Ready To Receive)";
                break;
            case 82:
                name = "CD (Change Direction)";
                break;
            case 65:
                name = "AUCH (Authentication Challenge)";
                break;
            case 83:
                name = "AURP (Authentication Response)";
                break;
            case 84:
                name = "EFID (End File)";
                break;
            case 88:
                name = "SSID (Start Session)";
                break;
            default:
                break;
        }

        return name;
    }
    
    /**
     * Reserves a file path. It creates a fresh temp file, moves it into folderPath when that is
     * non-empty, and renames it to the name part of fileName when that is non-empty. It then
     * deletes the file and returns only the absolute path. The whole sequence holds the lock on
     * context, so calls sharing that object never overlap.
     */
    public static String createTempFile (String folderPath, String fileName, Object context) throws CodedException
	{

    	synchronized (context)
	    {
	        File tmpFile = TempFileProvider.getInstance().newTempFile();
	
	        // The move into the target folder happens first so that the later rename stays inside
	        // that folder.
	        if (folderPath.length() > 0)
	        {
	            File testFile = new File(PathUtil.combine(folderPath, tmpFile.getName()));
	
	            if (!FileUtil.moveFile(tmpFile, testFile))
	            {
	                tmpFile.delete();
	
	                throw new CodedException(304, "Failed to create the temporary file \"" + testFile.getName() + "\" in the directory \"" + folderPath + "\".");
	            }
	
	            tmpFile = testFile;
	        }
	
	        if (fileName.length() > 0)
	        {
	            // Keeps only the last path component, so "in/../order.txt" becomes "order.txt" and
	            // the file stays in the temp file's own directory.
	            fileName = new File(fileName).getName();
	
	            File testFile = new File(PathUtil.combine(tmpFile.getParent(), fileName));
	
	            // An existing file of that name is removed only when no folderPath was given. With
	            // a folder, the existing file is left in place and the outcome rests on
	            // FileUtil.moveFile.
	            if (folderPath.length() == 0 && testFile.exists())
	            {
	                try
	                {
	                    testFile.delete();
	                }
	                catch (Exception ex)
	                {
	                }
	            }
	
	            if (!FileUtil.moveFile(tmpFile, testFile))
	            {
	                // The temp file is deleted before throwing so the reserved file is not left
	                // behind; code 304 marks a temp-file creation failure in both branches.
	                tmpFile.delete();
	
	                throw new CodedException(304, "Failed to create the temporary file \"" + testFile.getName() + "\" in the directory \"" + folderPath + "\".");
	            }
	
	            tmpFile = testFile;
	        }
	
	        String retPath = tmpFile.getAbsolutePath();
	
	        // Only the path is returned; the file itself is removed.
	        tmpFile.delete();
	
	        // Without a target name, the current time in milliseconds is appended, so the returned
	        // path differs from the name of the deleted temp file.
	        if (fileName.length() == 0)
	        {
	            return retPath + System.currentTimeMillis();
	        }
	        else
	        {
	            return retPath;
	        }
	    }
	}
    
    /**
     * Picks the window size to use. Protocol versions 0 and 1, or any session with chunking, give
     * 0, and versions 2 and 3 with ipuf 0 default to 4096. Otherwise ipuf is returned as is: (2,
     * false, 0) gives 4096, (2, false, 8192) gives 8192, and (4, false, 0) gives 0.
     */
    public static int effectiveWindow(int protocolVersion, boolean chunkingEnabled, int ipuf)
    {
        if (protocolVersion == 0 || protocolVersion == 1)
            return 0;
        else if (chunkingEnabled)
            return 0;
        else if ((protocolVersion == 2  || protocolVersion == 3) && ipuf == 0)
            return 4096;
        
        return ipuf;
    }
    
    /**
     * Any exception from creating or deleting the file is swallowed and the boolean result of
     * delete is ignored, so callers cannot tell whether the file was removed.
     */
    public static void deleteFileQuietly (String path)
    {
        try
        {
            new File(path).delete();
        }
        catch (Exception ex)
        {
        }
    }
}
