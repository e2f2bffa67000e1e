package com.selrobex.sdk.message.entity;

/**
 * A batch of requests sent together under one message id; the same thing as SuccessionAskData.
 */
public class CompAskData extends SuccessionAskData {
}
