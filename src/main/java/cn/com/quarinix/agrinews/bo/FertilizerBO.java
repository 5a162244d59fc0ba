/*
 * Carries one fertilizer registration entry read from a key/value map: getMapProcessor returns a
 * converter that copies seven map entries into the seven string fields through
 * TypeConvert.parseString, and the getters expose them.
 */
package cn.com.quarinix.agrinews.bo;

import cn.com.quarinix.agrinews.itf.IMapProcessor;
import cn.com.quarinix.agrinews.zlibrary.util.TypeConvert;

import java.io.Serializable;
import java.util.Map;

public class FertilizerBO implements Serializable
{
	/**
	 * Pinned serial version; serialized instances stay readable only while this value and a
	 * compatible field set are kept.
	 */
	private static final long serialVersionUID = -8978056725144569319L;

	/**
	 * Copied exactly as received; unlike the advertisement media URLs, this URL is not made
	 * absolute.
	 */
	private String detailUrl;
	private String productForm;// 产品剂型
	private String suitableRange;// 适宜作物/靶标
	private String companyName;// 设计企业
	private String productName;// 产品名称
	private String registry;// 登记证号
	private String technicalTarget;// 技术指标

	public static IMapProcessor<FertilizerBO> getMapProcessor()
	{
		return new IMapProcessor<FertilizerBO>() {

			@Override
			public FertilizerBO convert(Map<String, Object> obj)
			{

				// Each map key equals its field name. The split string literals are joined at
				// compile time, so "productF" + "orm" is the key productForm, and a text search
				// for a full key must allow for the split.
				FertilizerBO fertilizerBo = new FertilizerBO();
				fertilizerBo.setDetailUrl(TypeConvert.parseString(obj.get("detailUrl" +
						"")));
				fertilizerBo.setProductForm(TypeConvert.parseString(obj.get("productF" +
						"orm")));
				fertilizerBo.setSuitableRange(TypeConvert.parseString(obj.get("suitab" +
						"leRange")));
				fertilizerBo.setCompanyName(TypeConvert.parseString(obj.get("companyN" +
						"ame")));
				fertilizerBo.setProductName(TypeConvert.parseString(obj.get("productN" +
						"ame")));
				// No field gets a default here: each goes through parseString, so what a missing
				// key produces is whatever TypeConvert returns for it.
				fertilizerBo.setRegistry(TypeConvert.parseString(obj.get("registry")))
						;
				fertilizerBo.setTechnicalTarget(TypeConvert.parseString(obj.get("techn" +
						"icalTarget")));

				return fertilizerBo;
			}
		};
	}

	public String getDetailUrl()
	{
		return detailUrl;
	}

	public void setDetailUrl(String detailUrl)
	{
		this.detailUrl = detailUrl;
	}

	public String getProductForm()
	{
		return productForm;
	}

	public void setProductForm(String productForm)
	{
		this.productForm = productForm;
	}

	public String getSuitableRange()
	{
		return suitableRange;
	}

	public void setSuitableRange(String suitableRange)
	{
		this.suitableRange = suitableRange;
	}

	public String getCompanyName()
	{
		return companyName;
	}

	public void setCompanyName(String companyName)
	{
		this.companyName = companyName;
	}

	public String getProductName()
	{
		return productName;
	}

	public void setProductName(String productName)
	{
		this.productName = productName;
	}

	public String getRegistry()
	{
		return registry;
	}

	public void setRegistry(String registry)
	{
		this.registry = registry;
	}

	public String getTechnicalTarget()
	{
		return technicalTarget;
	}

	public void setTechnicalTarget(String technicalTarget)
	{
		this.technicalTarget = technicalTarget;
	}

}
