/*
 * Builds signed request parameters for the account server. init stores the app id and key.
 * addCommon, addBindParams and addParams put the app id, a Unix timestamp in seconds and the
 * caller's fields into a map. The two RequestParams builders also add a sign that getSign computes
 * over those same fields. getSign sorts key=value& pairs, appends the app key and returns the
 * lowercase hex MD5 from md5, while read drains an InputStream into a string.
 */
package com.syvofen.middleware;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.syvofen.middleware.utils.UserInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Set;

public class SdkTools {
	
	/**
	 * Empty until init runs; any signature computed before then uses an empty id and key.
	 */
	private static String app_id="";
	private static String app_key="";

	
	public static void init(String _app_id,String _app_key){
		app_id = _app_id;
		app_key = _app_key;
	}
	
	
	/**
	 * Returns null for a null stream or when reading throws; ByteArrayOutputStream.toString
	 * decodes with the platform default charset.
	 */
	public static String read(InputStream input) throws Exception {
		String out = null;
		ByteArrayOutputStream baos = null;
		try{
			if(input!=null){
				baos = new ByteArrayOutputStream();
				byte[] buffer  = new byte[1024];
				int len = 0;
				// Copies in chunks of up to 1024 bytes until read returns -1 at end of stream.
				while((len=input.read(buffer))!=-1){
					baos.write(buffer,0,len);
				}
				// The input stream is closed here, so callers must not read it again.
				input.close();
				baos.close();
				out = baos.toString();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return out;
	}
	// Sorted "key=value&" pairs followed by the app key, hashed with MD5
	public static String getSign(HashMap<String,Object> signValues){
		
		if(signValues!=null){
			Set<Entry<String,Object>> set = signValues.entrySet();
			Iterator<Entry<String,Object>> it = set.iterator();
			
			String[] pairs = new String[signValues.size()];
			
			int i = 0;
			while(it.hasNext()){
				Entry<String,Object> en = it.next();
				if(en!=null){
					String userKey = en.getKey();
					Object userVal = en.getValue();
					if(userKey!=null){
						// A null value is signed as an empty string; for example, a null link_id
						// gives "link_id=&".
						userVal = (userVal==null)?"":userVal.toString();
						pairs[i]=userKey+"="+userVal+"&";
						i++;
						
					}
					
				}
			}
			
			// Sorting the whole pair strings orders them by key; for example, {timestamp=5,
			// app_id=x} becomes "app_id=x&timestamp=5&" before the app key is appended.
			Arrays.sort(pairs);
			StringBuffer sb = new StringBuffer();
			
			for(int s = 0;s<pairs.length;s++){
				sb.append(pairs[s]);
			}
			
			return md5(sb.toString()+app_key);
		}else{
			return null;
		}
	}
	
	public static HashMap<String,Object>addCommon(Context context){
		HashMap<String,Object> params = new HashMap<String,Object>();
		// Seconds since the epoch, as a string; this map carries no sign and leaves user_type and
		// link_id empty.
		String timestamp = (System.currentTimeMillis()/1000)+"";
		
	   	params.put("app_id", app_id);
		
    	params.put("user_type", "");
    	params.put("link_id", "");
    	params.put("timestamp", timestamp);
		return params;
	}
	
	/**
	 * The sign map and params receive the same fields with the same values, so the sign covers
	 * exactly the posted fields other than sign itself.
	 */
	public static RequestParams addBindParams(String username ,String password,String user_type, String link_id){
		RequestParams params = new RequestParams();
		// One timestamp is read and used in both maps, so the signed value and the posted value
		// match.
		long timestamp = System.currentTimeMillis()/1000;
		HashMap<String,Object> signValues = new HashMap<String,Object>();
		
		signValues.put("app_id", app_id);
		
		signValues.put("username", username);
		signValues.put("password", password);
    	signValues.put("timestamp", timestamp+"");
    	signValues.put("user_type", user_type);
    	signValues.put("link_id", link_id);
    	
    	
		params.put("app_id", app_id);

		params.put("username", username);
		params.put("password", password);
		params.put("timestamp", timestamp+"");
		
		params.put("user_type", user_type);
		params.put("link_id", link_id);
	
		params.put("sign", getSign(signValues));
		return params;
	}
	public static RequestParams addParams(UserInfo user){
		RequestParams params = new RequestParams();
		long timestamp = System.currentTimeMillis()/1000;
		HashMap<String,Object> signValues = new HashMap<String,Object>();
		
		signValues.put("app_id", app_id);
		
    	signValues.put("user_type",user.getUserType());
    	// link_id is taken from the user's open id, both here and in the posted params.
    	signValues.put("link_id", user.getOpenId());
    	signValues.put("timestamp", timestamp+"");
    	
		params.put("app_id", app_id);

		params.put("user_type", user.getUserType());
		params.put("link_id", user.getOpenId());
		params.put("timestamp", timestamp+"");

		params.put("sign", getSign(signValues));
		return params;
	}
	
	
	public static  String md5(String plainText) {  
		  String re_md5 = null;  
	   // Each digest byte becomes two lowercase hex characters, high nibble first.
	   char[] strDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
	    try {    
	        // Converts the text to bytes with the platform default charset.
	        byte[] btInput = plainText.getBytes();    
	       
	        MessageDigest mdInst = MessageDigest.getInstance("MD5");    

	        mdInst.update(btInput);    
	       
	        byte[] md = mdInst.digest();    
	        
	        int j = md.length;    
	        char strs[] = new char[j * 2];    
	        int k = 0;    
	        for (int i = 0; i < j; i++) {    
	          byte byte0 = md[i];    
	          // The mask after the unsigned shift keeps only the high nibble; for example, byte
	          // 0xA3 gives 'a' and then '3'.
	          strs[k++] = strDigits[byte0 >>> 4 & 0xf];    
	          strs[k++] = strDigits[byte0 & 0xf];    
	        }    
	        re_md5 = new String(strs);    
	      } catch (Exception e) {    
	    	  
	      }   
	    // Stays null if anything in the try block throws, because the catch is empty.
	    return re_md5;
	}
}
