package net.torritra.wisdomtree.core.im.adapter;

public class ChatRowText extends ChatRow{
}
