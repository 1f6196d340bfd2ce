/*
 * Event marker: when followEvents carries it, TopicPostPage refreshes its post list.
 */
package ixsaria

object TopicPostPageHolder
