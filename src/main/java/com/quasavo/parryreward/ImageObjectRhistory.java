package com.quasavo.parryreward;

import org.json.JSONObject;

public class ImageObjectRhistory
{
	private String giftcode;
	private String ordno;
	private String points;
	private String date;
	private String status;
	

	public ImageObjectRhistory(JSONObject jsonObject)
	{
		// A null object leaves every field null rather than empty.
		if (jsonObject == null)
		{
			return;
		}
		// Server keys differ from field names: qty fills points, OrdNo fills ordno and Order fills
		// giftcode. The keys are case-sensitive.
		this.points= jsonObject.optString("qty");
		this.ordno = jsonObject.optString("OrdNo");
		this.giftcode = jsonObject.optString("Order");
		
		this.date = jsonObject.optString("orderdate");
		this.status = jsonObject.optString("status");
	}

	/**
	 * @return the points
	 */
	public String getpoints()
	{
		return points;
	}
	
	public String getstatus()
	{
		return status;
	}

	/**
	 * @param points
	 *            the points to set
	 */
	public void setpoints(String points)
	{
		this.points = points;
	}

	/**
	 * @return the giftcode
	 */
	public String getgiftcode()
	{
		return giftcode;
	}

	/**
	 * @param giftcode
	 *            the giftcode to set
	 */
	public void setgiftcode(String giftcode)
	{
		this.giftcode = giftcode;
	}

	/**
	 * @return the ordno
	 */
	public String getordno()
	{
		return ordno;
	}

	/**
	 * @param ordno
	 *            the ordno to set
	 */
	public void getordno(String ordno)
	{
		// This overload sets ordno even though it is named getordno.
		this.ordno = ordno;
	}

	/**
	 * @return the date
	 */
	public String getdate()
	{
		return date;
	}

	/**
	 * @param date
	 *            the date to set
	 */
	public void setdate(String date)
	{
		this.date = date;
	}

}
