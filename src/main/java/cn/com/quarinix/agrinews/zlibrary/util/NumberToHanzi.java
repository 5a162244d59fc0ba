package cn.com.quarinix.agrinews.zlibrary.util;

/**
 * 将数字转成汉字模式
 * */
public class NumberToHanzi {

	static String[] units = {"", "十", "百", "千", "万", "十万","百万","千万", "亿", "十亿", "百亿", "千亿", "万亿"};
    static char[] numArray = {'零', '一', '二', '三', '四', '五', '六', '七', '八', '九'};
    public static String formatInteger(int num) {
        char[] val = String.valueOf(num).toCharArray();
        StringBuilder sb = new StringBuilder();
        int _length = Math.min(val.length, units.length);
        for (int i = 0; i < _length; i++){
            int n = val[i] - '0';
            String unit = units[_length - 1 - i];
            // 连续的零只输出一个
            if (n == 0&&!(i > 0&&(val[i-1]=='0'))) {
        		sb.append(numArray[n]);
            }else if(n!=0){
            	sb.append(numArray[n]);
            	sb.append(unit);
            }
        }
        return sb.toString();
    }
    
    public static String formatDecimal(double num){
        String val = String.valueOf(num);
        int indexPointNum = val.indexOf(".");
        int integerNumber = Integer.valueOf(val.substring(0, indexPointNum));
        int dNumber = Integer.valueOf(val.substring(indexPointNum+1));
    	StringBuilder sb = new StringBuilder();
    	sb.append(formatInteger(integerNumber));
    	sb.append(".");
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
