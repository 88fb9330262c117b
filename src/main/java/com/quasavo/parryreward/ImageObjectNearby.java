package com.quasavo.parryreward;

import org.json.JSONObject;

/**
 * One nearby retailer, read from the same keys as a profile reply.
 */
public class ImageObjectNearby
{
	private String name;
	private String mob;
	private String email;
	private String addr;

	/**
	 * A null object leaves every field null.
	 */
	public ImageObjectNearby(JSONObject jsonObject)
	{
		if (jsonObject == null)
		{
			return;
		}
		this.name = jsonObject.optString("Name");
		this.mob = jsonObject.optString("Mobileno");
		this.email = jsonObject.optString("Email");
		this.addr = jsonObject.optString("Address");
	}

	public String getname()
	{
		return name;
	}

	public String getmob()
	{
		return mob;
	}

	public String getemail()
	{
		return email;
	}

	public String getaddr()
	{
		return addr;
	}
}
