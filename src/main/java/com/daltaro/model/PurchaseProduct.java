/*
 * A bean for one purchasable product as the server lists it: display name, subtext, the store SKU
 * read from the "sku_id" key, and a featured flag. Every field has a setter, so the object can be
 * built in code as well as from JSON.
 */
package com.daltaro.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A VIP product: its store SKU and how it is shown.
 */
public class PurchaseProduct extends Entity
{
	private static final long serialVersionUID = 3597883232813960045L;

	private String name;
	private String subtext;

	@JsonProperty("sku_id")
	private String skuId;

	/**
	 * False when the JSON has no featured key.
	 */
	private boolean featured;

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getSubtext()
	{
		return subtext;
	}

	public void setSubtext(String subtext)
	{
		this.subtext = subtext;
	}

	public String getSkuId()
	{
		return skuId;
	}

	public void setSkuId(String skuId)
	{
		this.skuId = skuId;
	}

	public boolean isFeatured()
	{
		return featured;
	}

	public void setFeatured(boolean featured)
	{
		this.featured = featured;
	}
}
