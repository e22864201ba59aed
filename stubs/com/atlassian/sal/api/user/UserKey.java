// Stand-in for SAL's UserKey: a final holder of the key string.
package com.atlassian.sal.api.user;

public record UserKey(String key) {
}
