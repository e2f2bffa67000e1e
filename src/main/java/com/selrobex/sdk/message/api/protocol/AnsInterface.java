package com.selrobex.sdk.message.api.protocol;

/**
 * Marks an answer from the server that the response builders can parse.
 */
public interface AnsInterface {
}
