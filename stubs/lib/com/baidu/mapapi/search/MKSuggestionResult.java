// Stand-in for the Baidu Map SDK 2.x class com.baidu.mapapi.search.MKSuggestionResult (vendor jar, not served by
// any registry): a suggestion result; no member is used.
package com.baidu.mapapi.search;

public class MKSuggestionResult {
}
