/*
 * Wraps the tokenid string from a JSON object; getinvid returns that tokenid, and a null object
 * leaves it null.
 */
package com.quasavo.parryreward;

import org.json.JSONObject;

public class ImageObjectTokens
{
	private String tokenid;
	

	public ImageObjectTokens(JSONObject jsonObject)
	{
		if (jsonObject == null)
		{
			return;
		}
		this.tokenid= jsonObject.optString("tokenid");
		
	
		
		
	}

	/**
	 * @return the tokenid
	 */
	public String getinvid()
	{
		return tokenid;
	}
	
}
