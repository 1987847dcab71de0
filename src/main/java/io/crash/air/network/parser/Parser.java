/*
 * Common contract for parsers that turn a JSON response object into a value or an error.
 */
package io.crash.air.network.parser;

import io.crash.air.utils.ErrorHolder;

import org.json.JSONObject;

public abstract class Parser<R>
{
    public abstract ErrorHolder<R> parseJson(JSONObject data);
}
