/*
 * Plain holder for one video entry: show and video details, links, language, user and content
 * type, and a view count, each kept as a private String behind its own getter and setter. It
 * parses nothing itself. Values arrive only through the setters, and each getter returns what was
 * last set. Every field starts null, so a read before any set gives null rather than "".
 */
package com.melnelia.mvb.Entities;

public class PrimeVideoModel
{
	/**
	 * No setter validates, trims or defaults its input, so a null passed in is stored and later
	 * returned as is.
	 */
	private String		showName;
	private String		keywords;
	private String		videoDesc;
	private String		videoImg;
	private String		showDesc;
	private String		videoId;
	private String		videoTitle;
	/**
	 * duration and views are text here, so a caller doing arithmetic must parse them and handle
	 * non-numeric values.
	 */
	private String		duration;
	private String		videoDetail;
	private String		showId;
	private String		videoSubtitle;
	private String		videoLanguage;
	private String		videoLink;
	private String		userType;
	private String		diplink;
	private String		contentType;
	private String		views;
	/**
	 * trailerlink, diplink and videoLink are independent fields; setting one never changes
	 * another.
	 */
	private String		trailerlink;
	
	
	public String getShowName()
	{
		return showName;
	}




	public void setShowName(String showName)
	{
		this.showName = showName;
	}




	public String getKeywords()
	{
		return keywords;
	}




	public void setKeywords(String keywords)
	{
		this.keywords = keywords;
	}




	public String getVideoDesc()
	{
		return videoDesc;
	}




	public void setVideoDesc(String videoDesc)
	{
		this.videoDesc = videoDesc;
	}




	public String getVideoImg()
	{
		return videoImg;
	}




	public void setVideoImg(String videoImg)
	{
		this.videoImg = videoImg;
	}




	public String getShowDesc()
	{
		return showDesc;
	}




	public void setShowDesc(String showDesc)
	{
		this.showDesc = showDesc;
	}




	public String getVideoId()
	{
		return videoId;
	}




	public void setVideoId(String videoId)
	{
		this.videoId = videoId;
	}




	public String getVideoTitle()
	{
		return videoTitle;
	}




	public void setVideoTitle(String videoTitle)
	{
		this.videoTitle = videoTitle;
	}




	public String getDuration()
	{
		return duration;
	}




	public void setDuration(String duration)
	{
		this.duration = duration;
	}




	public String getVideoDetail()
	{
		return videoDetail;
	}




	public void setVideoDetail(String videoDetail)
	{
		this.videoDetail = videoDetail;
	}




	public String getShowId()
	{
		return showId;
	}




	public void setShowId(String showId)
	{
		this.showId = showId;
	}




	public String getVideoSubtitle()
	{
		return videoSubtitle;
	}




	public void setVideoSubtitle(String videoSubtitle)
	{
		this.videoSubtitle = videoSubtitle;
	}




	public String getVideoLanguage()
	{
		return videoLanguage;
	}




	public void setVideoLanguage(String videoLanguage)
	{
		this.videoLanguage = videoLanguage;
	}




	public String getVideoLink()
	{
		return videoLink;
	}




	public void setVideoLink(String videoLink)
	{
		this.videoLink = videoLink;
	}




	public String getUserType()
	{
		return userType;
	}




	public void setUserType(String userType)
	{
		this.userType = userType;
	}




	public String getDiplink()
	{
		return diplink;
	}




	public void setDiplink(String diplink)
	{
		this.diplink = diplink;
	}




	public String getContentType()
	{
		return contentType;
	}




	public void setContentType(String contentType)
	{
		this.contentType = contentType;
	}




	public String getViews()
	{
		return views;
	}




	public void setViews(String views)
	{
		this.views = views;
	}




	public String getTrailerlink()
	{
		return trailerlink;
	}




	public void setTrailerlink(String trailerlink)
	{
		this.trailerlink = trailerlink;
	}




	
}
