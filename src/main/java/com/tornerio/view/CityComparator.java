/*
 * Orders maps of city data for sorting. Entries whose "model" is "@" come first and those whose
 * "model" is "#" come last. All others sort by their "headChar" string. The raw compare casts both
 * arguments to maps and delegates to compareEntries.
 */
package com.tornerio.view;

import java.util.Comparator;
import java.util.Map;

/**
 * 类描述：按headChar排序，model为"@"的在前，为"#"的在后
 */
@SuppressWarnings("rawtypes")
public class CityComparator implements Comparator{
	public int compareEntries(Map<String, String> i, Map<String, String> j) {
		if(i.get("model").equals(j.get("model")) && (i.get("model").equals("@") || i.get("model").equals("#")))
			return 0;
		// This is reached unless both sides share "@" or "#". If i is "@" or j is "#", the result
		// is -1. For example, i "#" against j "B" returns 1.
		if(!i.get("model").equals("@")&&!j.get("model").equals("#")){
			if(!i.get("model").equals("#") && !j.get("model").equals("@"))
				//进行Map的比较
				return i.get("headChar").compareTo(j.get("headChar"));
			return 1;
		}
		return -1;
	}
	@Override
	public int compare(Object o1, Object o2) {
		return compareEntries((Map)o1, (Map)o2);
	}
}
