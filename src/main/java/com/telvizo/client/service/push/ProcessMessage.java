/*
 * Dispatches a push payload by its MessageType: the integer type is parsed and switched on, with
 * one case for each of the 19 constants. The helper builds an explicit intent for an activity
 * class and starts it as a new task.
 */
package com.telvizo.client.service.push;

import android.content.Context;
import android.content.Intent;

public class ProcessMessage {

	
	public static void processMessage(Context context, ResponsePushMsg info){
		// A null payload returns before any parsing.
		if(info == null){
			return;
		}
		// Codes with no matching constant come back as Unknown, so they land in the Unknown case
		// rather than in default.
		MessageType type = MessageType.parse(info.getType());
		switch (type) {
		case NewFriend:
			
			break;
		case FriendRequest:
			
			break;
		case FriendRequestAccepted:
			
			break;
		case FriendRequestDenied:
			
			break;
		case InstanceMessage:
			
			break;
			//评论
		case NewCommentsNotify: 
			
			break;
			//点赞
		case NewLikeNotify: 
			
			break;
			//互助消息
		case NewForumHelp: 
			
			break;
			//应用配置需要更新
		case AppConfigChangesNotify: 
			
			break;
			//未读消息提醒
		case UnReadNotify: 
			
			break;
			//用户需要认证之后才能使用
		case UserVerifyNeededNotify: 
			
			break;
			//APP版本升级更新
		case AppUpdateNotify: 
			
			break;
			//有新的医树热文
		case NewArticleNotify: 
			
			break;
			//有新的医树话题
		case NewTopicNotify: 
			
			break;
			//有新的医树活动
		case NewEventNotify: 
			
			break;
			//未知消息
		case Unknown: 
			break;
			//用户通讯录匹配结束通知
		case ContactMatchProcessedNotify: 
			break;
			//有新的好友推荐
		case NewFriendRecommendNotify: 
			break;
			//有新的好友动态
		case NewFriendsFeedNotify:  
			break;
		
			// Every constant has its own case, so default is reached only if constants are added
			// to MessageType without a case here.
			default:
				break;
			
			
			
		}
	}
	
	private void startUserDetailAct(Context context, int userId, Class clazz){
		
		Intent intent = new Intent(context, clazz);
		// FLAG_ACTIVITY_NEW_TASK lets startActivity work from a Context that is not an Activity,
		// such as a service or the application context, where Android otherwise throws.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);		
		intent.putExtra("", userId);
		context.startActivity(intent);
	}
}
