package com.mirevo.web.modules.pagereport.service.exporter;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 *<code> RenderBuffer </code>
 * A class to help writing the report template more conveniently
 */
public final class RenderBuffer {
	private StringBuilder buffer;
	
	public RenderBuffer(){
		// The default capacity is 8192 characters. The buffer still grows past it when needed.
		this(8192);
	}
	public RenderBuffer(int capacity){
		buffer = new StringBuilder(capacity);
	}
	/**
	 *append object to this buffer, it will call object.toString()
	 * @param obj
	 * @return
	 */
	public RenderBuffer append(Object obj){
		// obj must not be null, because toString is called on it directly and a null throws
		// NullPointerException.
		buffer.append(obj.toString());
		return this;
	}
	
	/**
	 * append an object as some characters ,and  append it as the value of a specific element
	 * @param name,String ,not null
	 * @param value ,object can be null
	 * @return
	 */
	public RenderBuffer appendE(String name,Object value){
		// A null value writes nothing, not even the name. Otherwise the output is ' name="value"'.
		if(value != null){
			append(" ").append(name).append("=\"").append(value.toString()).append("\"");
		}
		return this;
		
	}
	/**
	 * appendC(String name,Object... values) ,append as a css,such as color,width,it can has more than one child values
	 *  for example:
	 *  this.appendC(name, values) -->name:value1 value2 value3 ...;
	 *  this.appendC(name) --> notthing
	 * @param name String name
	 * @param values values is a array , could be null.
	 * @return
	 */
	public RenderBuffer appendC(String name,Object... values){
		// Only the first value decides whether anything is written. A null first value skips the
		// whole rule even if later values are set.
		if(values == null || values.length<=0 || values[0] == null){
			return this;
		}
		append(" ").append(name).append(":");
		for(int i=0 ,length = values.length;i<length;i++){
			Object vi = values[i];
			if(vi == null)
				continue;
			// The first value is never null by this point, so skipped nulls add no extra space:
			// (a, null, b) gives ' name:a b;'.
			if(i>0){
				append(" ");
			}
			append(vi.toString());
		}
		append(";");
		return this;
	}
	/**
	 * appendR ,append rectangle..
	 * appendR=> "
	 * left:left+unit;
	 * top:top+unit;
	 * width:width+unit;
	 * height:height+unit;
	 * "
	 * @param left
	 * @param top
	 * @param width
	 * @param height
	 * @param unit
	 * @return
	 */
	public RenderBuffer appendR(int left,int top,int width,int height,String... unit){
		// Only the first unit is used, and pixels when none is given. For example,
		// appendR(1,2,3,4) gives ' left:1px; top:2px; width:3px; height:4px;'.
		String un = "px";
		if(unit!=null && unit.length>0){
			un = unit[0];
		}
		append(" left:").append(left).append(un).append(";");
		append(" top:").append(top).append(un).append(";");
		append(" width:").append(width).append(un).append(";");
		append(" height:").append(height).append(un).append(";");
		return this;
	}
	
	/**
	 * appendA ,append an string list to this buffer,append style is:['aaa','bbb','ccc',...]
	 * @param items
	 * @return
	 */
	public RenderBuffer appendA(List items){
		if(items == null ){
			return this;
		}
		append("[");
		for(int i=0,length = items.size();i<length;i++){
			if(i!=0){
				append(",");
			}
			// Every item is cast to String, so other types throw ClassCastException. Null items
			// become empty quotes: (a, null) gives ['a',''].
			String item = (String) items.get(i);
			if(item == null)
				item = "";
			append("'").append(item).append("'");
		}
		append("]");
		return this;
	}
	/**
	 * appendS ,append style list to this buffer,it will result style="...",
	 * @param items
	 * @return
	 */
	public RenderBuffer appendS(Map items){
		// items must not be null. Entries whose value is null are dropped by appendC, and order
		// follows the map's key iteration.
		append("style=\"");
		Set<String> keys = items.keySet();
		for(String key :keys){
			Object v = items.get(key);
			appendC(key,v);
		}
		append("\"");
		return this;
	}
	
	/**
	 * appendU, append Url ,will result "url?key1=value1&key2=value2...",
	 * @param urlMap parameters to append, not null
	 * @param url if null,not output content;
	 * @return
	 */
	public RenderBuffer appendU(Map urlMap,String... url){
		// Without a url only the query part is written, with no leading '?'.
		if(url!=null && url.length>0 && url[0]!=null){
			append(url[0]).append("?");
		}
		int count = 0;
		Set<String> keys = urlMap.keySet();
		// urlMap and each of its values must not be null. Keys and values are written as given.
		for(String key:keys){
			Object value = urlMap.get(key);
			if(count != 0){
				append("&");
			}
			append(key).append("=").append(value.toString());
			count++;
		}
		return this;
	}
	public String toString(){
		return buffer.toString();
	}
	
	public void clear(){
		// Empties the contents but keeps the allocated capacity for reuse.
		this.buffer.delete(0, this.buffer.length());
	}
	public int length(){
		return this.buffer.length();
	}
	public RenderBuffer delete(int start,int end){
		this.buffer.delete(start, end);
		return this;
	}
	
}
