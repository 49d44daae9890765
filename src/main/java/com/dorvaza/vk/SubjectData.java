package com.dorvaza.vk;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.dorvaza.data.Song;

import java.io.File;
import java.io.Serializable;

/**
 * One audio item. Link is treated as a remote URL when it starts with 'h' and as a local file path
 * otherwise.
 */
public class SubjectData implements Serializable{
  private static final long serialVersionUID = 1L;
  public String SubjectName, SubjectArtist, Link, Image;
  public boolean isAdded = false;
  /** VK audio access_key. May be an empty string. */
  public String accessKey = "";
  int duration;
  /**
   * Must not be null: getIsLicensed unboxes it.
   */
  Boolean isLicensed = true;
  public long id, ownerId;

  public SubjectData(String subjectName, String audioArtist, String link, String image, int duration) {
    this.SubjectName = subjectName;
    this.SubjectArtist = audioArtist;
    this.Link = link;
    this.Image = image;
    this.duration = duration;
  }

  public SubjectData(String subjectName, String audioArtist, String link, String image, int duration, Boolean isLicensed) {
    this.SubjectName = subjectName;
    this.SubjectArtist = audioArtist;
    this.Link = link;
    this.Image = image;
    this.isLicensed = isLicensed;
    this.duration = duration;
  }

  public SubjectData(String subjectName, String audioArtist, String link, String image, int duration, Boolean isLicensed, long id, long ownerId) {
    this.SubjectName = subjectName;
    this.SubjectArtist = audioArtist;
    this.Link = link;
    this.Image = image;
    this.isLicensed = isLicensed;
    this.duration = duration;
    this.id = id;
    this.ownerId = ownerId;
  }

  public boolean getIsLicensed(){return isLicensed; }
  public int getDuration(){ return duration; }

  public String getAudioFileName() {
    String audioFileName;
    // Remote items map to a path in the public Music directory built from title and artist. Local
    // items return Link unchanged. A null Link throws here.
    if (Link.startsWith("h")) {
      audioFileName = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath() + "/" + SubjectName + " " + SubjectArtist + "_vk.mp3";
    } else {
      audioFileName = Link;
    }
    return audioFileName;
  }

  /**
   * Converts this {@link SubjectData} into a {@link Song}.
   *
   * <p>For HTTP "Link"s the song's data is the URL itself. For local files it
   * is a {@code content://} URI obtained from
   * {@link androidx.core.content.FileProvider}.</p>
   *
   * @param context used for the {@link androidx.core.content.FileProvider#getUriForFile}
   *                call against the package authority
   *                ({@code context.getPackageName() + ".provider"})
   * @return a {@link Song}, or {@code null} when the local {@code File}
   *         does not exist or {@code FileProvider.getUriForFile} throws
   */
  public Song toSong(Context context) {
    // Same 'h' rule as getAudioFileName. An empty Link throws on charAt(0).
    if (Link.charAt(0) == 'h') {
      // Remote URL — passed through unchanged.
      return new Song(
          String.valueOf(Link.hashCode()),
          SubjectArtist,
          Link,
          Image,
          SubjectName,
          "", "", "0", "0", "0", false, isLicensed, duration);
    }

    // Local file path — resolve to a content:// URI via the app's FileProvider.
    File audioFile = new File(Link);
    // A missing local file gives null, not a Song.
    if (!audioFile.exists()) return null;

    try {
      Uri uri = FileProvider.getUriForFile(context,
          context.getPackageName() + ".provider",
          audioFile);
      // The Song id comes from Link.hashCode, so equal links give equal ids, and different links
      // can share one.
      return new Song(
          String.valueOf(Link.hashCode()),
          SubjectArtist,
          uri.toString(),
          Image,
          SubjectName,
          "", "", "0", "0", "0", false, isLicensed, duration);
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }
}
