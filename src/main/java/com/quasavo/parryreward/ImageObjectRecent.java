package com.quasavo.parryreward;

import org.json.JSONObject;

/**
 * One recent feedback entry: who gave it and their mobile number.
 */
public class ImageObjectRecent
{
	private String name;
	private String mob;

	/**
	 * A null object leaves every field null.
	 */
	public ImageObjectRecent(JSONObject jsonObject)
	{
		if (jsonObject == null)
		{
			return;
		}
		this.name = jsonObject.optString("Name");
		this.mob = jsonObject.optString("Mobileno");
	}

	public String getname()
	{
		return name;
	}

	public String getmob()
	{
		return mob;
	}
}
