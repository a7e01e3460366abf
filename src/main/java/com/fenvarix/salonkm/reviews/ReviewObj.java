package com.fenvarix.salonkm.reviews;

/**
 * The element type of ReviewsList.reviewsList.
 */
public class ReviewObj {
}
