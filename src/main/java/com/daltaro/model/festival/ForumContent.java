package com.daltaro.model.festival;

import com.daltaro.model.Entity;
import com.google.gson.annotations.SerializedName;

/**
 * The envelope of every forum socket message: its direction ("TO_CLIENT" or "TO_SERVER"), the
 * payload for that direction and, for sent chats, the message id.
 */
public class ForumContent extends Entity
{
	private static final long serialVersionUID = 3981954072976904428L;

	private String type;

	@SerializedName("to_client")
	private ForumPayload toClient;

	@SerializedName("to_server")
	private ForumPayload toServer;

	private ForumVUID vuid;

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public ForumPayload getToClient()
	{
		return toClient;
	}

	public void setToServer(ForumPayload toServer)
	{
		this.toServer = toServer;
	}

	public void setVuid(ForumVUID vuid)
	{
		this.vuid = vuid;
	}
}
