/*
 * Holds an identity id and name, filled from a key/value map by the converter that getMapProcessor
 * returns.
 */
package cn.com.quarinix.agrinews.bo;

import cn.com.quarinix.agrinews.itf.IMapProcessor;
import cn.com.quarinix.agrinews.zlibrary.util.TypeConvert;

import java.io.Serializable;
import java.util.Map;

public class IdentityBO implements Serializable
{

	private static final long	serialVersionUID	= -8978056725144569333L;
	
	private int identityId;
	private String identityName;
	
	public static IMapProcessor<IdentityBO> getMapProcessor() {
		return new IMapProcessor<IdentityBO>() {

			@Override
			public IdentityBO convert(Map<String, Object> obj) {
				
				IdentityBO identityBO = new IdentityBO();
				// -1 is passed as the fallback for the id, which keeps it apart from any
				// non-negative id in the map; the name goes through parseString with no default.
				identityBO.setIdentityId(TypeConvert.parseInt(obj.get("identityId"), -1));
				identityBO.setIdentityName(TypeConvert.parseString(obj.get("identityName")));
				
				return identityBO;
			}
		};
	}

	public int getIdentityId()
	{
		return identityId;
	}

	public void setIdentityId(int identityId)
	{
		this.identityId = identityId;
	}

	public String getIdentityName()
	{
		return identityName;
	}

	public void setIdentityName(String identityName)
	{
		this.identityName = identityName;
	}

}
