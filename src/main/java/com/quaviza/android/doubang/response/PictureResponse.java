/*
 * Adds nothing to KnowledgeRecommendResponse and reuses its video, picture and exclusive lists.
 */
package com.quaviza.android.doubang.response;

public class PictureResponse extends KnowledgeRecommendResponse {
}
