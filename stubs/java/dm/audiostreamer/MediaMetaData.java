// Stand-in for DMAudioStreamer (dm.audiostreamer, a fork with extra public fields; not served):
// MediaMetaData, one track and its play state. The fork's public fields are named here after the
// values the app stores in them.
package dm.audiostreamer;

public class MediaMetaData {
    public String userId;
    public String mediaType;
    public String artistId;
    public String bucketId;
    public String level;
    public String type;
    public String name;
    public String mediaId;
    public String mediaUrl;
    public String mediaTitle;
    public String mediaArtist;
    public String mediaDuration;
    public String mediaAlbum;
    public String mediaArt;
    public String locked;
    public String dateText;
    public String coins;
    public Integer likes;
    public Integer comments;

    private int playState;

    public MediaMetaData() {
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public String getMediaTitle() {
        return mediaTitle;
    }

    public String getMediaArtist() {
        return mediaArtist;
    }

    public String getMediaAlbum() {
        return mediaAlbum;
    }

    public String getMediaDuration() {
        return mediaDuration;
    }

    public String getMediaArt() {
        return mediaArt;
    }

    public int getPlayState() {
        return playState;
    }

    public void setPlayState(int playState) {
        this.playState = playState;
    }
}
