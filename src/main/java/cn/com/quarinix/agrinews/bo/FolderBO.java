/*
 * Groups the media items of one folder under a name and path, picks a cover image, and recognises
 * the combined all-pictures folder by its fixed name and path.
 */
package cn.com.quarinix.agrinews.bo;

import cn.com.quarinix.agrinews.ormlite.bean.MediaBO;

import java.io.Serializable;
import java.util.List;

public class FolderBO implements Serializable
{

	private static final long serialVersionUID = 1L;
	public static final String FULL_FOLDER_NAME = "所有图片";
	public static final String FULL_FOLDER_PATH = "/sdcard";
	private String name;
	private String path;
	private List<MediaBO> mediaList;

	/**
	 * Uses the first item unless isCamera() is true for it, then takes the second without checking
	 * it. For example, [camera, photo] gives photo, while [camera], an empty list or a null list
	 * gives null.
	 */
	public MediaBO getCoverMedia()
	{
		if(mediaList != null && mediaList.size() > 0)
		{
			if(!mediaList.get(0).isCamera())
			{
				return mediaList.get(0);
			}
			else
			{
				if(mediaList.size() > 1)
					return mediaList.get(1);
			}
		}
		return null;
	}

	public boolean isFullFolder()
	{
		return FULL_FOLDER_NAME.equals(name) && FULL_FOLDER_PATH.equals(path);
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getPath()
	{
		return path;
	}

	public void setPath(String path)
	{
		this.path = path;
	}

	public List<MediaBO> getMediaList()
	{
		return mediaList;
	}

	public void setMediaList(List<MediaBO> mediaList)
	{
		this.mediaList = mediaList;
	}
}
