package com.quasavo.parryreward;

import org.json.JSONObject;

/**
 * One cart line, from the objects OrderCart builds out of Props.map (code, qty, imgurl, name).
 */
public class ImageObjectCart
{
	private String id;
	private String name;
	private String imageUrl;
	private String points;

	public ImageObjectCart(JSONObject jsonObject)
	{
		if (jsonObject == null)
		{
			return;
		}
		this.id = jsonObject.optString("code");
		this.name = jsonObject.optString("name");
		this.imageUrl = jsonObject.optString("imgurl");
		this.points = jsonObject.optString("qty");
	}

	/**
	 * The Props.map key, which the remove button uses.
	 */
	public String getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public String getImageUrl()
	{
		return imageUrl;
	}

	/**
	 * The quantity; OrderCart shows it as "n Qty".
	 */
	public String getPoints()
	{
		return points;
	}
}
