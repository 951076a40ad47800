package com.daltaro.model;

import java.util.List;

/**
 * The images of the dormant statement, kept in the preferences as JSON.
 */
public class DormantStatementImageList extends Entity
{
	private static final long serialVersionUID = -7013389530547712166L;

	private List<TemplateImage> images;
}
