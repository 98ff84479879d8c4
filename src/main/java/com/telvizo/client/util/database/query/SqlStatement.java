package com.telvizo.client.util.database.query;

/**
 * SQL Statements are pure SQL. These are differentiated from {@link SqlSnippet} by whether the snippet
 * can be embedded inside of another SQL query or if it is a statement that can be a query or instruction on its own.
 * This is that purely-pure statement type.
 *
 * @see SqlSnippet
 */
@SuppressWarnings( "UnusedDeclaration" )
public class SqlStatement
        extends SqlSnippet
{
}
