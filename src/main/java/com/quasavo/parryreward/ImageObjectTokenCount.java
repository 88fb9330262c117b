/*
 * Reads invid and tokencount from a JSON object as strings; a null object leaves both fields null,
 * while a missing key yields an empty string.
 */
package com.quasavo.parryreward;

import org.json.JSONObject;

public class ImageObjectTokenCount
{
	private String invid;
	private String count;
	

	public ImageObjectTokenCount(JSONObject jsonObject)
	{
		if (jsonObject == null)
		{
			return;
		}
		this.invid= jsonObject.optString("invid");
		
		this.count = jsonObject.optString("tokencount");
		
		
	}

	/**
	 * @return the invid
	 */
	public String getinvid()
	{
		return invid;
	}
	
	

	/**
	 * @return the token count
	 */
	public String getcount()
	{
		return count;
	}
}
