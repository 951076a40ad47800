/*
 * Wraps the product list the server sends under the "products" key and exposes it as
 * purchaseProducts. The list is null, not empty, when the key is missing.
 */
package com.daltaro.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * The VIP products on sale.
 */
public class PurchaseProducts extends Entity
{
	private static final long serialVersionUID = 2127286101883424391L;

	@JsonProperty("products")
	private List<PurchaseProduct> purchaseProducts;

	public List<PurchaseProduct> getPurchaseProducts()
	{
		return purchaseProducts;
	}

	public void setPurchaseProducts(List<PurchaseProduct> purchaseProducts)
	{
		this.purchaseProducts = purchaseProducts;
	}
}
