/*
 * avatarUrl may be null when the user has no avatar to show.
 */
package com.elmetia.model;

/**
 * A user of the community, such as a card's author.
 */
public class UserModel
{
    public String avatarUrl;
}
