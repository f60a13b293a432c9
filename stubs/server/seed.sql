-- Seed data of the stand-in web services (StubServer): provinces, cities, fields of law, lawyers,
-- messages and replies. 北京市 has more than 15 lawyers shown, 深圳市 none; rows with delStatus 'WX' are withdrawn.
CREATE TABLE [S_Province] (AutoId INT IDENTITY PRIMARY KEY, Name VARCHAR(50));
CREATE TABLE [S_City] (AutoId INT IDENTITY PRIMARY KEY, Name VARCHAR(50), provinceId INT);
CREATE TABLE [Sell_B_GoodsType] (AutoId INT IDENTITY PRIMARY KEY, Name VARCHAR(50), userId INT);
CREATE TABLE [Sell_B_Lawyer] (AutoId INT IDENTITY PRIMARY KEY, Name VARCHAR(50), Temp1 VARCHAR(500), Temp11 VARCHAR(200),
	ImgUrl VARCHAR(200), TelePhone VARCHAR(30), goodsClassify VARCHAR(100), delStatus VARCHAR(10), cityId INT);
CREATE TABLE [messageBoard] (AutoId INT IDENTITY PRIMARY KEY, Message VARCHAR(1000), InsertTime TIMESTAMP(0), temp1 VARCHAR(20), userId INT);
CREATE TABLE [MessageReply] (AutoId INT IDENTITY PRIMARY KEY, messageId INT, RMessageContent VARCHAR(1000), ModefTime TIMESTAMP(0), state VARCHAR(10));

INSERT INTO [S_Province] (Name) VALUES ('北京市'), ('广东省'), ('浙江省');
INSERT INTO [S_City] (Name, provinceId) VALUES ('北京市', 1), ('广州市', 2), ('深圳市', 2), ('杭州市', 3);
INSERT INTO [Sell_B_GoodsType] (Name, userId) VALUES ('婚姻家庭', 9), ('刑事辩护', 9), ('劳动争议', 9), ('公司法务', 9), ('知识产权', 8);

INSERT INTO [Sell_B_Lawyer] (Name, Temp1, Temp11, ImgUrl, TelePhone, goodsClassify, delStatus, cityId) VALUES
('张伟', '执业十五年，擅长婚姻家庭纠纷。', 'UpFile/s1.png', 'UpFile/b1.png', '010-65001001', '1|', 'ZC', 1),
('王芳', '专注刑事辩护，办理案件三百余件。', 'UpFile/s2.png', 'UpFile/b1.png', '010-65001002', '2|', 'ZC', 1),
('李娜', '劳动争议与工伤赔偿。', 'UpFile/s1.png', 'UpFile/b1.png', '010-65001003', '3|', 'ZC', 1),
('刘洋', '公司设立、并购与合规。', 'UpFile/s2.png', 'UpFile/b1.png', '010-65001004', '4|', 'ZC', 1),
('陈静', '离婚财产分割与子女抚养。', 'UpFile/s1.png', 'UpFile/b1.png', '010-65001005', '1|3|', 'ZC', 1),
('杨磊', '经济犯罪辩护。', 'UpFile/s2.png', 'UpFile/b1.png', '010-65001006', '2|4|', 'ZC', 1),
('赵敏', '劳动合同审查。', 'UpFile/s1.png', 'UpFile/b1.png', '010-65001007', '3|', 'ZC', 1),
('黄勇', '股权纠纷与公司诉讼。', 'UpFile/s2.png', 'UpFile/b1.png', '010-65001008', '4|', 'ZC', 1),
('周丽', '继承与遗嘱。', 'UpFile/s1.png', 'UpFile/b1.png', '010-65001009', '1|', 'ZC', 1),
('吴刚', '交通肇事与刑事附带民事。', 'UpFile/s2.png', 'UpFile/b1.png', '010-65001010', '2|', 'ZC', 1),
('徐婷', '劳动仲裁代理。', 'UpFile/s1.png', 'UpFile/b1.png', '010-65001011', '3|', 'ZC', 1),
('孙强', '企业常年法律顾问。', 'UpFile/s2.png', 'UpFile/b1.png', '010-65001012', '4|', 'ZC', 1),
('马骏', '家事调解。', 'UpFile/s1.png', 'UpFile/b1.png', '010-65001013', '1|', 'ZC', 1),
('朱琳', '职务犯罪辩护。', 'UpFile/s2.png', 'UpFile/b1.png', '010-65001014', '2|', 'ZC', 1),
('胡斌', '社保与工伤。', 'UpFile/s1.png', 'UpFile/b1.png', '010-65001015', '3|', 'ZC', 1),
('郭颖', '合同起草与审查。', 'UpFile/s2.png', 'UpFile/b1.png', '010-65001016', '4|', 'ZC', 1),
('何平', '婚前财产协议。', 'UpFile/s1.png', 'UpFile/b1.png', '010-65001017', '1|', 'ZC', 1),
('高峰', '取保候审与辩护。', 'UpFile/s2.png', 'UpFile/b1.png', '010-65001018', '2|', 'ZC', 1),
('林涛', '已停止执业。', 'UpFile/s1.png', 'UpFile/b1.png', '010-65001019', '1|2|', 'WX', 1),
('罗红', '已停止执业。', 'UpFile/s2.png', 'UpFile/b1.png', '010-65001020', '4|', 'WX', 1),
('梁志', '广州婚姻家庭律师。', 'UpFile/s1.png', 'UpFile/b1.png', '020-83001001', '1|', 'ZC', 2),
('宋佳', '广州刑事律师。', 'UpFile/s2.png', 'UpFile/b1.png', '020-83001002', '2|', 'ZC', 2),
('郑凯', '已停止执业。', 'UpFile/s1.png', 'UpFile/b1.png', '020-83001003', '3|', 'WX', 2),
('谢雨', '杭州公司法务。', 'UpFile/s2.png', 'UpFile/b1.png', '0571-87001001', '4|', 'ZC', 4);

INSERT INTO [messageBoard] (Message, InsertTime, temp1, userId) VALUES
('离婚后孩子的抚养权怎么判？', '2012-05-02 09:10:00', '1', 9),
('协议离婚需要准备哪些材料？', '2012-05-03 10:20:00', '1', 9),
('婚前买的房子算共同财产吗？', '2012-05-04 11:30:00', '1', 9),
('被拘留后家属能做什么？', '2012-05-05 08:00:00', '2', 9),
('取保候审的条件是什么？', '2012-05-06 14:15:00', '2', 9),
('公司拖欠工资怎么办？', '2012-05-07 16:40:00', '3', 9),
('试用期被辞退有补偿吗？', '2012-05-08 09:05:00', '3', 9),
('股东退出如何办理？', '2012-05-09 13:50:00', '4', 9),
('遗嘱需要公证吗？', '2012-05-10 10:00:00', '9', 9),
('合同违约金过高能调整吗？', '2012-05-11 15:25:00', '16', 9),
('广州哪里可以申请法律援助？', '2012-05-12 17:45:00', '21', 9),
('交通事故对方不赔偿怎么办？', '2012-05-13 19:30:00', '10', 9);

INSERT INTO [MessageReply] (messageId, RMessageContent, ModefTime, state) VALUES
(1, '法院会以有利于子女成长为原则判决。', '2012-05-02 12:00:00', 'SH'),
(1, '两周岁以下的子女一般随母亲生活。', '2012-05-02 15:30:00', 'SH'),
(2, '需要结婚证、身份证和离婚协议书。', '2012-05-03 18:00:00', 'SH'),
(4, '可以委托律师会见并申请取保候审。', '2012-05-05 09:30:00', 'SH');
