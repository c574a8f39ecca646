package com.tortemex.youyiplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brabevel.SdkTestCase;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;

public class MainActivityTest extends SdkTestCase {

    @Test
    public void initAnswersOnInitSuccess() {
        initPlugin();
        assertTrue(unityGot("OnInitSuccess"));
        assertEquals("GameManager", UnityPlayer.messages.get(0)[0]);
    }
}
