package com.android.manpianyi.model;

/**
 * Province or city entry of the address picker.
 */
public class City
{
	/**
	 * No constructor or setter writes these, so they stay null unless filled by reflection, as
	 * Gson does.
	 */
	private String id;// 城市ID
	private String name;// 城市名

	public String getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}
}
