/*
 * Declares no endpoints, since the interface body is empty.
 */
package com.telvizo.client.api.service;

public interface FeedService {

}
