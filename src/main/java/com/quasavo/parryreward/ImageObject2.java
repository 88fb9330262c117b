/*
 * Holds one product read from a JSON object; each field is read with optString, so a missing key
 * becomes an empty string, while a null object leaves every field null.
 */
package com.quasavo.parryreward;

import org.json.JSONObject;

/**
 * One product of a category, as OrderSubCat1 shows it and hands it to ProductDisplay.
 */
public class ImageObject2
{
	private String id;
	private String name;
	private String specs;
	private String imageUrl;
	private String pts;
	private String mrp;

	public ImageObject2(JSONObject jsonObject)
	{
		if (jsonObject == null)
		{
			return;
		}
		this.id = jsonObject.optString("id");
		this.name = jsonObject.optString("name");
		// The specs come from the "desc" key.
		this.specs = jsonObject.optString("desc");
		this.imageUrl = jsonObject.optString("imgurl");
		this.pts = jsonObject.optString("pts");
		this.mrp = jsonObject.optString("mrp");
	}

	public String getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public String getSpecs()
	{
		return specs;
	}

	public String getImageUrl()
	{
		return imageUrl;
	}

	public String getPts()
	{
		return pts;
	}

	public String getmrp()
	{
		return mrp;
	}
}
