/*
 * Lists the markers that replace four SQL punctuation characters, building each marker's text from
 * the constant's name.
 */
package cn.com.quarinix.agrinews.constance;

/**
 * SQL 传输中特殊字符的替换标记，toString() 返回标记文本（如 "*#egova_6"），
 * DBOpenHelper.EgovaChar2Special4Sql 将其还原为对应字符。
 */
public enum SpecialChar {
	/** ; */
	Egova_6,
	/** , */
	Egova_7,
	/** ( */
	Egova_8,
	/** ) */
	Egova_9;

	@Override
	public String toString() {
		// Example: Egova_9 gives "*#egova_9", because the name is lower-cased and prefixed.
		return "*#" + name().toLowerCase();
	}
}
