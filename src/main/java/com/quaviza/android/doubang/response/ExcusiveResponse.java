/*
 * Declares nothing of its own and only inherits the video, picture and exclusive lists of
 * KnowledgeRecommendResponse.
 */
package com.quaviza.android.doubang.response;

public class ExcusiveResponse extends KnowledgeRecommendResponse {
	
}
