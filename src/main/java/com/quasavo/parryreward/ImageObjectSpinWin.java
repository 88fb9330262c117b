/*
 * Holds a name and gift copied from one JSON object; optString turns a missing key into an empty
 * string.
 */
package com.quasavo.parryreward;

import org.json.JSONObject;

public class ImageObjectSpinWin
{
	private String gift;
	private String name;

	public ImageObjectSpinWin(JSONObject jsonObject)
	{
		this.name = jsonObject.optString("name");
		this.gift = jsonObject.optString("gift");
		
		
		
	}

	/**
	 * @return the name
	 */
	public String getname()
	{
		return name;
	}

	/**
	 * @return the gift
	 */
	public String getgift()
	{
		return gift;
	}

}
