package com.daltaro.model.festival;

import com.daltaro.model.Entity;
import com.google.gson.annotations.SerializedName;

/**
 * A creator's answer to a question, for the VIP stage: both content ids and the start time.
 */
public class ForumAnswer extends Entity
{
	private static final long serialVersionUID = 4108753664625521996L;

	@SerializedName("answer_content_id")
	private String answerContentId;

	@SerializedName("question_content_id")
	private String questionContentId;

	@SerializedName("start_time")
	private long startTime;

	public String getAnswerContentId()
	{
		return answerContentId;
	}

	public String getQuestionContentId()
	{
		return questionContentId;
	}

	public long getStartTime()
	{
		return startTime;
	}
}
