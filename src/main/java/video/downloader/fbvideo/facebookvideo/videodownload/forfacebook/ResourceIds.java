/*
 * Holds one shared, fixed array of five integer identifiers.
 */
package video.downloader.fbvideo.facebookvideo.videodownload.forfacebook;

public final class ResourceIds {
	public static final int[] ids = {2130903612, 2130903624, 2130903699, 2130903702, 2130903703};

}
