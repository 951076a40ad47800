package com.daltaro.model.festival;

import com.daltaro.model.Entity;

/**
 * Fan reactions of a live stream; a sent reaction carries the hearts the user gave.
 */
public class ForumReaction extends Entity
{
	private static final long serialVersionUID = 2737654655318724184L;

	private Heart heart;

	public ForumReaction()
	{
	}

	public ForumReaction(int heartCount)
	{
		heart = new Heart(heartCount);
	}

	public Heart geHeart()
	{
		return heart;
	}

	/**
	 * A count of hearts.
	 */
	public static class Heart extends Entity
	{
		private static final long serialVersionUID = -1356384883029574540L;

		private int count;

		public Heart()
		{
		}

		public Heart(int count)
		{
			this.count = count;
		}

		public int getCount()
		{
			return count;
		}
	}
}
