package com.daltaro.model.festival;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.daltaro.model.Component;

/**
 * The button that ends a VIP event, with the texts of its confirmation dialog.
 */
public class EndVipButton extends Component
{
	private static final long serialVersionUID = -3092167626065871075L;

	@JsonProperty("text.title")
	private String textTitle;
	@JsonProperty("text.confirmation.title")
	private String textConfirmationTitle;
	@JsonProperty("text.confirmation.body")
	private String textConfirmationBody;

	public String getTextTitle()
	{
		return textTitle;
	}

	public String getTextConfirmationTitle()
	{
		return textConfirmationTitle;
	}

	public String getGetTextConfirmationBody()
	{
		return textConfirmationBody;
	}
}
