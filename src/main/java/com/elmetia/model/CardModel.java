/*
 * Public mutable fields set directly by callers; a card with no banner is given an empty imageUrl.
 */
package com.elmetia.model;

import com.elmetia.core.ItemModel;

/**
 * A card: its banner image, title and author.
 */
public class CardModel implements ItemModel
{
    public String imageUrl;
    public String title;
    public UserModel author;
}
