package com.drarivel.funnyapp.common.model;

/**
 * A comment of the detail answer's comment_list, which no screen shows.
 */
public class CommentItem {
}
