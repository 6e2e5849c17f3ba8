/*
 * Prints the fixed version string 1.0.1 to standard output.
 */
package air.com.forthedream.dreamworks2.qihoo;

public class GetVersionCode{//打印版本号文件

	public static void main(String[] args){
	     System.out.println("1.0.1");
	}
}
