/*
 * Turns a festival Content into the StageMedia the stage plays, choosing the kind from the
 * content's type string. Non-text content gets a placeholder image from the asset nearest 640.
 * Video and gif go through fromVideo with stage types 0 and 1, while image, link and text are
 * built directly. Sticker, unknown or null types yield null, which callers must handle.
 */
package com.daltaro.stage;

import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.daltaro.LayoutUtils;
import com.daltaro.model.festival.Asset;
import com.daltaro.model.festival.Content;
import com.daltaro.model.festival.FestivalComponentFacade;
import com.daltaro.model.festival.RemoteAsset;
import com.daltaro.model.festival.StageMedia;
import com.daltaro.model.festival.Video;
import com.daltaro.model.festival.VideoAsset;

import java.util.Map;

public class StageMediaFactory
{
	@Nullable
	public static StageMedia fromContent( final Content content )
	{
		final String type = content.getType();
		// A null type ends here, before any asset lookup.
		if ( type == null ) return null;
		// Text content has no visual asset, so the placeholder image stays null.
		final Asset asset = !"text".equals( type ) ? LayoutUtils.getAssetNearest640( FestivalComponentFacade.getAssets( content ) ) : null;
		final String captionText = content.getText() != null ? content.getText().getData() : null;
		final String imageUrl = asset != null ? asset.getImageUrl() : null;
		StageMedia media = null;
		switch ( type )
		{
			case "video":
				media = fromVideo( content.getVideo(), 0, imageUrl );
				break;
			case "image":
				final String imageData = FestivalComponentFacade.getImageData( content );
				media = new StageMedia( 3, imageData, imageUrl, captionText, -1 );
				break;
			case "gif":
				media = fromVideo( content.getGif(), 1, imageUrl );
				break;
			case "link":
				final String link = content.getLink().getData();
				media = new StageMedia( 5, imageUrl, imageUrl, captionText, link );
				break;
			case "text":
				final Map< String, String > userTags = content.getUserTags();
				media = new StageMedia( 4, null, null, captionText, userTags );
				break;
			case "sticker":
				//no-op
				break;
		}
		return media;
	}

	@Nullable
	@VisibleForTesting
	private static StageMedia fromVideo( final Video video, final int stageType, final String placeholderImageUrl )
	{
		String url = null;
		String type = video != null ? video.getType() : null;
		// A missing video or missing type gives null, the same as an unsupported source.
		if ( type == null ) return null;
		long duration = -1;
		StageMedia stageMedia = null;
		switch ( type )
		{
			case "remote_assets":
				RemoteAsset remoteAsset = video.getFirstRemoteAsset();
				if ( remoteAsset != null )
				{
					switch ( remoteAsset.getSource() )
					{
						// Only giphy sources produce media, with duration -1, which
						// StagePresenter's time check treats as unlimited.
						case "giphy":
							url = remoteAsset.getExternalSourceUrl();
							duration = -1;
							stageMedia = new StageMedia( stageType, url, placeholderImageUrl, null, duration );
							break;
					}
				}
				break;
			case "video_assets":
				VideoAsset videoAsset = video.getFirstVideoAsset();
				if ( videoAsset != null )
				{
					url = videoAsset.getData();
					// GIFs carry no duration
					duration = 1 != stageType ? videoAsset.getDuration() * 1000L : -1;
					// Non-gif durations are scaled by 1000, so 12 becomes 12000, matching the
					// elapsed milliseconds StagePresenter compares them with.
					stageMedia = new StageMedia( stageType, url, placeholderImageUrl, null, duration );
				}
				break;
		}
		return stageMedia;
	}
}
