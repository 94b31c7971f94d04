// Stand-in for the TopOn ad SDK (com.anythink): no ad network, only the members the game calls.
package com.anythink.core.api;

public class ATAdInfo {
}
