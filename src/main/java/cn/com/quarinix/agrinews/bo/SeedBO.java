/*
 * Describes one crop variety registration entry, built from a key/value map by the converter from
 * getMapProcessor and read through plain getters. Every value except speciesId is kept as a
 * string. Two fields are read under keys that differ from their field names, so the map's keys and
 * this class's field names are not interchangeable.
 */
package cn.com.quarinix.agrinews.bo;

import cn.com.quarinix.agrinews.itf.IMapProcessor;
import cn.com.quarinix.agrinews.zlibrary.util.TypeConvert;

import java.io.Serializable;
import java.util.Map;

public class SeedBO implements Serializable
{
	private static final long serialVersionUID = 7888198217145403094L;

	/**
	 * The only numeric field; every other value stays text.
	 */
	private int speciesId;
	private String yield;// 产量表现
	private String speciesName;// 品种名称
	private String source;// 申请置及编号
	private String companyName;// 选育单位/供种单位
	private String genusName;// 作物名称种类
	/**
	 * Kept as the map's text and not converted to a boolean.
	 */
	private String isTrans;// 是否转基因品种
	private String suitableRange;// 适宜种植区域
	private String registry;// 登记编号
	private String character;// 特性
	private String registerTime;// 审定日期
	private String speciesEnName;// 品种的英文名称
	private String genusEnName;// 拉丁文名：作物的英文名称
	private String registryPosition;//审定地区

	public static IMapProcessor<SeedBO> getMapProcessor()
	{
		return new IMapProcessor<SeedBO>() {

			@Override
			public SeedBO convert(Map<String, Object> obj)
			{

				SeedBO seedBO = new SeedBO();

				seedBO.setRegistry(TypeConvert.parseString(obj.get("registry")));
				// -1 is passed as the fallback, which keeps it apart from any non-negative species
				// id.
				seedBO.setSpeciesId(TypeConvert.parseInt(obj.get("speciesId"), -1));
				seedBO.setYield(TypeConvert.parseString(obj.get("yield")));
				seedBO.setSpeciesName(TypeConvert.parseString(obj.get("speciesName")));
				seedBO.setSource(TypeConvert.parseString(obj.get("source")));
				// The "" suffix is joined at compile time, so the key is plain companyName; the
				// same holds for suitableRange, speciesEnName and registryPosition below.
				seedBO.setCompanyName(TypeConvert.parseString(obj.get("companyName" +
						"")));
				seedBO.setGenusName(TypeConvert.parseString(obj.get("genusName")));
				seedBO.setIsTrans(TypeConvert.parseString(obj.get("isTrans")));
				seedBO.setSuitableRange(TypeConvert.parseString(obj.get("suitableRange" +
						"")));
				// This key differs from the field name: characteristic fills character, and
				// registryTime below fills registerTime. Renaming either key on one side only
				// leaves that field with parseString's result for a missing entry.
				seedBO.setCharacter(TypeConvert.parseString(obj.get("characteristic")
						));
				seedBO.setRegisterTime(TypeConvert.parseString(obj.get("registryTime"
						)));
				seedBO.setSpeciesEnName(TypeConvert.parseString(obj.get("speciesEnNam" +
						"e")));
				seedBO.setGenusEnName(TypeConvert.parseString(obj.get("genusEnName")))
						;
				// registryPosition is the last value copied; unlike registerTime, its key matches
				// its field name.
				seedBO.setRegistryPosition(TypeConvert.parseString(obj.get
						("registryPosition"
								+ "")));

				return seedBO;
			}
		};
	}

	public String getRegistryPosition()
	{
		return registryPosition;
	}

	public void setRegistryPosition(String registryPosition)
	{
		this.registryPosition = registryPosition;
	}

	public int getSpeciesId()
	{
		return speciesId;
	}


	public void setSpeciesId(int speciesId)
	{
		this.speciesId = speciesId;
	}

	public String getYield()
	{
		return yield;
	}

	public void setYield(String yield)
	{
		this.yield = yield;
	}

	public String getSpeciesName()
	{
		return speciesName;
	}

	public void setSpeciesName(String speciesName)
	{
		this.speciesName = speciesName;
	}

	public String getSource()
	{
		return source;
	}

	public void setSource(String source)
	{
		this.source = source;
	}

	public String getCompanyName()
	{
		return companyName;
	}

	public void setCompanyName(String companyName)
	{
		this.companyName = companyName;
	}

	public String getGenusName()
	{
		return genusName;
	}

	public void setGenusName(String genusName)
	{
		this.genusName = genusName;
	}

	public String getIsTrans()
	{
		return isTrans;
	}

	public void setIsTrans(String isTrans)
	{
		this.isTrans = isTrans;
	}

	public String getSuitableRange()
	{
		return suitableRange;
	}

	public void setSuitableRange(String suitableRange)
	{
		this.suitableRange = suitableRange;
	}

	public String getRegistry()
	{
		return registry;
	}

	public void setRegistry(String registry)
	{
		this.registry = registry;
	}

	public String getCharacter()
	{
		return character;
	}

	public void setCharacter(String character)
	{
		this.character = character;
	}

	public String getRegisterTime()
	{
		return registerTime;
	}

	public void setRegisterTime(String registerTime)
	{
		this.registerTime = registerTime;
	}

	public String getSpeciesEnName()
	{
		return speciesEnName;
	}

	public void setSpeciesEnName(String speciesEnName)
	{
		this.speciesEnName = speciesEnName;
	}

	public String getGenusEnName()
	{
		return genusEnName;
	}

	public void setGenusEnName(String genusEnName)
	{
		this.genusEnName = genusEnName;
	}

}
