/*
 * Spells numbers in Chinese characters. formatInteger walks the decimal digits of an int and adds
 * a place unit after each nonzero digit, plus a 万 or 亿 suffix at each four-digit group.
 * formatDecimal joins that integer reading with a digit-by-digit reading of the fraction from
 * formatFractionalPart.
 */
package cn.com.quarinix.agrinews.zlibrary.util;

/**
 * 将数字转成汉字模式
 * */
public class NumberToHanzi {

	/**
	 * Entries 0 to 3 are places inside a four-digit group, and entries 4 and 8 are the group
	 * suffixes reached by units[pos]. An int has at most ten digits, so higher entries are never
	 * reached.
	 */
	static String[] units = {"", "十", "百", "千", "万", "十万","百万","千万", "亿", "十亿", "百亿", "千亿", "万亿"};
    static char[] numArray = {'零', '一', '二', '三', '四', '五', '六', '七', '八', '九'};
    /**
     * num is expected to be non-negative, because a minus sign does not map to a digit index in
     * numArray.
     */
    public static String formatInteger(int num) {
        char[] val = String.valueOf(num).toCharArray();
        StringBuilder sb = new StringBuilder();
        int _length = Math.min(val.length, units.length);
        boolean zeroPending = false;
        boolean groupHasDigit = false;
        for (int i = 0; i < _length; i++){
            int n = val[i] - '0';
            int pos = _length - 1 - i;
            String unit = units[pos % 4];
            // 连续的零只输出一个
            if (n == 0&&_length == 1) {
        		sb.append(numArray[n]);
            }else if(n == 0){
            	// A zero is only remembered here and is written as one 零 before the next nonzero
            	// digit. Trailing zeros never print, e.g. 10500 gives 一万零五百 and 100 gives 一百.
            	zeroPending = true;
            }else{
            	if (zeroPending) {
            		sb.append(numArray[0]);
            	}
            	zeroPending = false;
            	sb.append(numArray[n]);
            	sb.append(unit);
            	groupHasDigit = true;
            }
            // The group suffix is written only if the group held a digit, so 100000000 gives 一亿
            // with no 万.
            if (pos > 0 && pos % 4 == 0) {
            	if (groupHasDigit) {
            		sb.append(units[pos]);
            	}
            	groupHasDigit = false;
            }
        }
        return sb.toString();
    }
    
    /**
     * The value must be one that Double.toString writes without E notation, with integer and
     * fraction digits that each fit an int; otherwise Integer.valueOf throws
     * NumberFormatException.
     */
    public static String formatDecimal(double num){
        String val = String.valueOf(num);
        int indexPointNum = val.indexOf(".");
        int integerNumber = Integer.valueOf(val.substring(0, indexPointNum));
        String dPart = val.substring(indexPointNum+1);
        int dNumber = Integer.valueOf(dPart);
    	StringBuilder sb = new StringBuilder();
    	sb.append(formatInteger(integerNumber));
    	sb.append(".");
    	// Leading fraction zeros are lost once dPart becomes an int, so they are written here.
    	// Stopping one digit short of the end keeps 3.0 as 三.零, and 3.05 gives 三.零五.
    	for (int i = 0; i < dPart.length() - 1 && dPart.charAt(i) == '0'; i++) {
    		sb.append(numArray[0]);
    	}
    	sb.append(formatFractionalPart(dNumber));
    	return sb.toString();
    }
    
    public static String formatFractionalPart(int num){
    	char[] numChars = String.valueOf(num).toCharArray();
    	int len = numChars.length;
    	StringBuilder builder = new StringBuilder();
    	for (int i = 0; i < len; i++) {
    		int position = Integer.valueOf(""+numChars[i]);
    		builder.append(numArray[position]);
		}
    	return builder.toString();
    }

}
