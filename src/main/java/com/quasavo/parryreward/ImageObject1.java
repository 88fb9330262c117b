package com.quasavo.parryreward;

import org.json.JSONObject;

public class ImageObject1
{
	private String gift;
	private String uid;
	private String claimdate;
	private String open;
	private String scheme;
	private String tokenid;

	/**
	 * A null object leaves every field null. Otherwise optString turns a missing key into an empty
	 * string.
	 */
	public ImageObject1(JSONObject jsonObject)
	{
		if (jsonObject == null)
		{
			return;
		}
		
		this.tokenid = jsonObject.optString("tokenid");
		this.gift = jsonObject.optString("gift");
		this.uid = jsonObject.optString("uid");
		this.claimdate = jsonObject.optString("claimdate");
		this.open = jsonObject.optString("open");
		// Only scheme tells absence apart from emptiness. A missing key becomes "no scheme", while
		// a present empty value stays empty.
		if(jsonObject.has("scheme"))
		{
			this.scheme = jsonObject.optString("scheme");
		}else
		this.scheme = "no scheme";
		
		
		
		
	}
	
	
	
	
	

	/**
	 * @return the tokenid
	 */
	public String gettokenid()
	{
		return tokenid;
	}
	
	/**
	 * @return the scheme
	 */
	public String getScheme()
	{
		return scheme;
	}
	
	
	
	
	

	/**
	 * @param tokenid
	 *            the tokenid to set
	 */
	public void settokenid(String tokenid)
	{
		this.tokenid = tokenid;
	}

	/**
	 * @return the gift
	 */
	public String getgift()
	{
		return gift;
	}

	/**
	 * @param gift
	 *            the gift to set
	 */
	public void setgift(String gift)
	{
		this.gift = gift;
	}

	/**
	 * @return the uid
	 */
	public String getuid()
	{
		return uid;
	}

	/**
	 * @param uid
	 *            the uid to set
	 */
	public void setuid(String uid)
	{
		this.uid = uid;
	}

	/**
	 * @return the claimdate
	 */
	public String getclaimdate()
	{
		return claimdate;
	}

	/**
	 * @param claimdate
	 *            the claimdate to set
	 */
	public void setclaimdate(String claimdate)
	{
		this.claimdate = claimdate;
	}
	
	/**
	 * @return the open
	 */
	public String getopen()
	{
		return open;
	}

	/**
	 * @param open
	 *            the open to set
	 */
	public void setopen(String open)
	{
		this.open = open;
	}

}
