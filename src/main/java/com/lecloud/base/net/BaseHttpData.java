package com.lecloud.base.net;

import java.io.Serializable;

/**
 * What an answer of the API is parsed into.
 */
public abstract class BaseHttpData implements Serializable {
}
