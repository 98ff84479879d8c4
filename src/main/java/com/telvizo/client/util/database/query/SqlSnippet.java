package com.telvizo.client.util.database.query;

/**
 * A piece of SQL that can be embedded inside another query.
 *
 * @see SqlStatement
 */
public class SqlSnippet
{
}
